/*
 * Drives the email screen through sign-up, sign-in, the password rules, set-password mode and its
 * help and policy links. screen() builds the activity with the "tag" extra set to the sign-up
 * flag, and fill() types into its two fields. The tests read validation from whether the login
 * button is enabled. store() and account() read the server's private state by reflection, and
 * signUpWithoutPassword() uses them to clear an account's password hash; these helpers are public
 * so other tests can reuse them. Each email is made unique with System.nanoTime(), because an
 * address can only sign up once.
 */
package com.seltanex.soltefen.views.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.loading.events.DirectToSNSConfirmPage;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Landing → phone entry → email screen; email sign-up and sign-in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithMailActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void landingHandsOnToTheMailScreenForSignUp() {
        Object st = store();
        // The activation counter is read before the landing screen starts, so the wait below
        // detects a new activation and not an earlier one.
        int activations = ReflectionHelpers.getField(st, "activations");
        LoadingActivity landing = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // first run (no current_baby, no MEMBER_CACHE): the app asks the server to activate it
        assertTrue(Stand.until(() -> (int) ReflectionHelpers.getField(st, "activations") > activations));
        landing.findViewById(R.id.loading_sign_up_btn).performClick();
        // The sign-up button starts the phone entry screen for a result, carrying tag=true.
        Intent phone = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(LoginWithPhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertTrue(phone.getBooleanExtra("tag", false));

        // Built from that intent, the entry screen forwards straight to the mail screen, with
        // request code 100 and the same tag.
        LoginWithPhoneActivity entry = Robolectric.buildActivity(LoginWithPhoneActivity.class, phone).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(LoginWithMailActivity.class.getName(), mail.intent.getComponent().getClassName());
        assertEquals(100, mail.requestCode);
        assertTrue(mail.intent.getBooleanExtra("tag", false));

        // the mail screen's OK passes back through the entry and closes the landing screen
        shadowOf(entry).receiveResult(mail.intent, Activity.RESULT_OK, null);
        // The entry screen finishing with RESULT_OK is what lets the landing screen close in its
        // turn.
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // Passing RESULT_OK for the phone request back to the landing screen makes it finish.
        shadowOf(landing).receiveResult(phone, Activity.RESULT_OK, null);
        assertTrue(landing.isFinishing());
    }

    /**
     * The signUp flag goes into the "tag" extra: true opens the screen for sign-up, false for
     * sign-in.
     */
    private static LoginWithMailActivity screen(boolean signUp) {
        Intent i = new Intent(SolteFenApplication.getInstance(), LoginWithMailActivity.class).putExtra("tag", signUp);
        return Robolectric.buildActivity(LoginWithMailActivity.class, i).setup().get();
    }

    /**
     * Sets both fields. The button's enabled state follows each change of text, so a test can call
     * fill again and re-check.
     */
    private static void fill(LoginWithMailActivity a, String email, String pwd) {
        ((EditText) a.findViewById(R.id.login_with_mail_form_1_email_et)).setText(email);
        ((EditText) a.findViewById(R.id.login_with_mail_form_1_pwd_et)).setText(pwd);
    }

    @Test
    public void signUpThenSignInWithRightAndWrongPassword() {
        // A new address on each run, since the same address cannot sign up twice.
        String email = "m" + System.nanoTime() + "@x.com";
        LoginWithMailActivity up = screen(true);
        fill(up, email, "secret12");
        assertTrue(up.findViewById(R.id.btn_mail_login).isEnabled());
        Stand.tap(up.findViewById(R.id.btn_mail_login));
        // A successful sign-up finishes the screen with RESULT_OK and starts the home activity,
        // which is checked by class name.
        assertTrue("signed up", Stand.until(up::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertEquals("com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity", shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        // The signed-up user is now held locally as the current user.
        assertTrue(UserProvider.hasUser());

        // the same address cannot sign up twice
        LoginWithMailActivity again = screen(true);
        fill(again, email, "secret12");
        Stand.tap(again.findViewById(R.id.btn_mail_login));
        // Waits for the account-exists toast; that screen must stay open.
        assertTrue(Stand.until(() -> up.getString(R.string.account_already_exist).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(again.isFinishing());

        // wrong password fails with the server's text, shown once; every third failure warns
        LoginWithMailActivity in = screen(false);
        // Three wrong attempts in a row. errorTimes counts 1, 2 and 3, each attempt adds exactly
        // one toast with the server's message, and the warning dialog exists only once the count
        // reaches 3.
        for (int i = 1; i <= 3; i++) {
            fill(in, email, "wrongpw" + i);
            int toasts = ShadowToast.shownToastCount();
            Stand.tap(in.findViewById(R.id.btn_mail_login));
            // An effectively final copy of i for use in the lambdas.
            int n = i;
            assertTrue(Stand.until(() -> (int) ReflectionHelpers.getField(in, "errorTimes") == n));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("invalid login or password", ShadowToast.getTextOfLatestToast());
            assertFalse(in.isFinishing());
            // Runs the pending fragment transaction, so a dialog shown on this attempt can be
            // found by its tag.
            in.getSupportFragmentManager().executePendingTransactions();
            assertEquals(n == 3, in.getSupportFragmentManager().findFragmentByTag("SignInErrorWarnDialog") != null);
        }

        // A new screen with the right password still signs in after the three failures.
        LoginWithMailActivity ok = screen(false);
        fill(ok, email, "secret12");
        Stand.tap(ok.findViewById(R.id.btn_mail_login));
        assertTrue("signed in", Stand.until(ok::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
    }

    @Test
    public void emailAndPasswordRules() {
        // Passwords of 6 to 128 characters, both ends included, enable the button; 5 and 129
        // characters do not.
        LoginWithMailActivity a = screen(true);
        String email = "r" + System.nanoTime() + "@x.com";
        fill(a, email, "12345");
        assertFalse("5 chars too short", a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, email, "123456");
        assertTrue(a.findViewById(R.id.btn_mail_login).isEnabled());
        // new char[128] holds only '\0', so the replace gives 128 'p' characters.
        fill(a, email, new String(new char[128]).replace('\0', 'p'));
        assertTrue(a.findViewById(R.id.btn_mail_login).isEnabled());
        fill(a, email, new String(new char[129]).replace('\0', 'p'));
        assertFalse("129 chars too long", a.findViewById(R.id.btn_mail_login).isEnabled());
        // A malformed address keeps the button disabled, even with a valid password.
        fill(a, "not-an-email", "123456");
        assertFalse(a.findViewById(R.id.btn_mail_login).isEnabled());

        // the click path checks too: nothing is sent for a bad address
        a.findViewById(R.id.btn_mail_login).setEnabled(true);
        // Forcing the button on skips the text-driven check, so the click handler's own check must
        // show the empty-email prompt and start nothing.
        Stand.tap(a.findViewById(R.id.btn_mail_login));
        assertEquals(a.getString(R.string.prompt_email_empty_enter), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The stand-in's in-memory store (not public). */
    public static Object store() {
        // Reads Stand's private static server field and then its store field by name; renaming
        // either field breaks every helper that uses this.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Stand.class, "server"), "store");
    }

    /** The stand-in's record of an account, or null. */
    public static Object account(long id) {
        Object st = store();
        // The users map is read while holding the store's monitor, so the read cannot overlap
        // other code that synchronises on the same store.
        synchronized (st) {
            return ((Map<?, ?>) ReflectionHelpers.getField(st, "users")).get(id);
        }
    }

    /** A signed-in account without a password, as a Google/Facebook sign-up leaves it (the stand-in has no such sign-up). */
    public static String signUpWithoutPassword() {
        String email = "n" + System.nanoTime() + "@x.com";
        // Registers through Stand.answer, which returns what the callback delivers; afterwards
        // UserProvider holds the new user's id.
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail(email, "secret12", null, null, cb));
        // Clears the password hash on the server's record of the current user.
        ReflectionHelpers.setField(account(UserProvider.getUserId()), "passwordHash", null);
        // Authenticating again refreshes the local user, so havePassword() now reports false.
        Stand.<AuthUserModel>answer(UserServerFactory::authAsync);
        assertFalse(UserProvider.getUser().havePassword());
        return email;
    }

    @Test
    public void setPasswordModeBindsAPasswordToTheAccount() {
        String email = signUpWithoutPassword();
        // The sticky event is posted before the screen is built. Creating the screen consumes the
        // event and shows form 2, the set-password form.
        EventBus.getDefault().postSticky(new DirectToSNSConfirmPage());
        LoginWithMailActivity a = screen(true);
        assertNull("consumed", EventBus.getDefault().getStickyEvent(DirectToSNSConfirmPage.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_with_mail_form_2).getVisibility());
        // Form 2's button moves on to form 1, showing the account email as fixed text and hiding
        // the email field.
        Stand.tap(a.findViewById(R.id.login_with_mail_form_2_btn));
        assertEquals(email, ((TextView) a.findViewById(R.id.login_with_mail_form_1_email_tv2)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.login_with_mail_form_1_email_root).getVisibility());
        EditText pwd = a.findViewById(R.id.login_with_mail_form_1_pwd_et);
        // Five characters are too short here as well; "newpass1" is long enough to enable the
        // button.
        pwd.setText("12345");
        assertFalse(a.findViewById(R.id.btn_mail_login).isEnabled());
        pwd.setText("newpass1");
        assertTrue(a.findViewById(R.id.btn_mail_login).isEnabled());
        Stand.tap(a.findViewById(R.id.btn_mail_login));
        assertTrue(Stand.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserProvider.getUser().havePassword());
        // Signing in with the new password yields an AuthUserModel, which shows the password
        // reached the server.
        assertTrue(Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(email, null, "newpass1", null, null, null, cb)) instanceof AuthUserModel);
    }

    @Test
    public void forgotPasswordHelpMenuAndPolicyLinks() {
        LoginWithMailActivity a = screen(false);
        ((EditText) a.findViewById(R.id.login_with_mail_form_1_email_et)).setText("f@x.com");
        // Forgot-password passes the typed email and from=register to ResetPasswordActivity.
        Stand.tap(a.findViewById(R.id.btn_forget));
        Intent reset = shadowOf(a).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("f@x.com", reset.getStringExtra("email"));
        assertEquals("register", reset.getStringExtra("from"));
        // Building the reset screen from that intent checks that it can start with these extras.
        Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup();

        // The help menu item opens feedback for a result, with request code 101 and from=login.
        shadowOf(a).clickMenuItem(R.id.need_help);
        org.robolectric.shadows.ShadowActivity.IntentForResult help = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(101, help.requestCode);
        assertEquals("login", help.intent.getStringExtra("from"));

        TextView policy = a.findViewById(R.id.tv_privacy_agreement);
        // The policy text carries two URL spans, privacy first and terms second, both under the
        // web server URL plus "/app/".
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
        String web = THNetworkHelper.getWebServerUrl(false) + "/app/";
        assertEquals(web + "privacy", links[0].getURL());
        assertEquals(web + "terms", links[1].getURL());
        // Clicking a span starts an activity whose intent data is that span's URL.
        links[1].onClick(policy);
        assertEquals(Uri.parse(web + "terms"), shadowOf(a).getNextStartedActivity().getData());
    }
}
