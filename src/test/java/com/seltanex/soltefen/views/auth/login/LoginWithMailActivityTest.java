package com.seltanex.soltefen.views.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Landing → phone entry → email screen; email sign-up and sign-in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithMailActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void landingHandsOnToTheMailScreenForSignUp() {
        LoadingActivity landing = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        landing.findViewById(R.id.loading_sign_up_btn).performClick();
        Intent phone = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(LoginWithPhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertTrue(phone.getBooleanExtra("tag", false));

        LoginWithPhoneActivity entry = Robolectric.buildActivity(LoginWithPhoneActivity.class, phone).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(LoginWithMailActivity.class.getName(), mail.intent.getComponent().getClassName());
        assertEquals(100, mail.requestCode);
        assertTrue(mail.intent.getBooleanExtra("tag", false));

        // the mail screen's OK passes back through the entry and closes the landing screen
        shadowOf(entry).receiveResult(mail.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        shadowOf(landing).receiveResult(phone, Activity.RESULT_OK, null);
        assertTrue(landing.isFinishing());
    }

    private static LoginWithMailActivity screen(boolean signUp) {
        Intent i = new Intent(SolteFenApplication.getInstance(), LoginWithMailActivity.class).putExtra("tag", signUp);
        return Robolectric.buildActivity(LoginWithMailActivity.class, i).setup().get();
    }

    private static void fill(LoginWithMailActivity a, String email, String pwd) {
        ((EditText) a.findViewById(R.id.login_with_mail_form_1_email_et)).setText(email);
        ((EditText) a.findViewById(R.id.login_with_mail_form_1_pwd_et)).setText(pwd);
    }

    @Test
    public void signUpThenSignInWithRightAndWrongPassword() {
        String email = "m" + System.nanoTime() + "@x.com";
        LoginWithMailActivity up = screen(true);
        fill(up, email, "secret12");
        assertTrue(up.findViewById(R.id.btn_mail_login).isEnabled());
        Stand.tap(up.findViewById(R.id.btn_mail_login));
        assertTrue("signed up", Stand.until(up::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertEquals("com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity", shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserProvider.hasUser());

        // the same address cannot sign up twice
        LoginWithMailActivity again = screen(true);
        fill(again, email, "secret12");
        Stand.tap(again.findViewById(R.id.btn_mail_login));
        assertTrue(Stand.until(() -> up.getString(R.string.account_already_exist).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(again.isFinishing());

        // wrong password fails; every third failure warns
        LoginWithMailActivity in = screen(false);
        for (int i = 1; i <= 3; i++) {
            fill(in, email, "wrongpw" + i);
            Stand.tap(in.findViewById(R.id.btn_mail_login));
            int n = i;
            assertTrue(Stand.until(() -> (int) ReflectionHelpers.getField(in, "errorTimes") == n));
            assertFalse(in.isFinishing());
            in.getSupportFragmentManager().executePendingTransactions();
            assertEquals(n == 3, in.getSupportFragmentManager().findFragmentByTag("SignInErrorWarnDialog") != null);
        }

        LoginWithMailActivity ok = screen(false);
        fill(ok, email, "secret12");
        Stand.tap(ok.findViewById(R.id.btn_mail_login));
        assertTrue("signed in", Stand.until(ok::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
    }

    @Test
    public void emailAndPasswordRules() {
        LoginWithMailActivity a = screen(true);
        String email = "r" + System.nanoTime() + "@x.com";
        fill(a, email, "12345");
        assertFalse("5 chars too short", a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, email, "123456");
        assertTrue(a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, email, new String(new char[128]).replace('\0', 'p'));
        assertTrue(a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, email, new String(new char[129]).replace('\0', 'p'));
        assertFalse("129 chars too long", a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, "not-an-email", "123456");
        assertFalse(a.findViewById(R.id.btn_mail_login).isEnabled());

        // the click path checks too: nothing is sent for a bad address
        a.findViewById(R.id.btn_mail_login).setEnabled(true);
        Stand.tap(a.findViewById(R.id.btn_mail_login));
        assertEquals(a.getString(R.string.prompt_email_empty_enter), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A user's tap on a ButterKnife-bound view (its debouncer is static and outlives the test's looper). */
}
