/*
 * Drives DeleteAccountActivity under Robolectric against the server. For an account with a
 * password, a wrong password keeps both the account and the activity; the right one clears the
 * local user, deletes the account and starts LoadingActivity with the task cleared. For an account
 * without a password, a reason is picked in the spinner and the word DELETE must be typed. The
 * server store's recorded stat events are then read by reflection to see which value was logged.
 */
package com.seltanex.soltefen.views.MyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithMailActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pyxis.uzuki.live.hintablespinner.HintableSpinner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void wrongPasswordKeepsTheAccountRightOneDeletesIt() {
        // The address is unique per run and is reused at the end to show that login now fails.
        String email = "d" + System.nanoTime() + "@x.com";
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail(email, "secret12", null, null, cb));
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        EditText pwd = a.findViewById(R.id.delete_account_q2_et);
        // With the field empty, the button starts disabled and at alpha 0.4.
        assertFalse(a.findViewById(R.id.delete_account_btn).isEnabled());
        assertEquals("disabled button is dimmed from the start", 0.4f, a.findViewById(R.id.delete_account_btn).getAlpha(), 0.01);

        pwd.setText("wrong12");
        // Typing text enables the button even though this password is wrong; it is judged only
        // after the click.
        assertTrue(a.findViewById(R.id.delete_account_btn).isEnabled());
        a.findViewById(R.id.delete_account_btn).performClick();
        // Waits for the dialog fragments shown during the request to go away before checking the
        // outcome.
        Stand.until(() -> a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment));
        assertFalse(a.isFinishing());
        assertTrue(UserProvider.hasUser());

        pwd.setText("secret12");
        a.findViewById(R.id.delete_account_btn).performClick();
        assertTrue(Stand.until(a::isFinishing));
        assertFalse(UserProvider.hasUser());
        // getNextStartedActivity returns the intent the activity started, so its target and flags
        // can be checked.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Login with the old password now gets a ServerError, so the account is gone on the server
        // and not only locally.
        assertTrue(Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(email, null, "secret12", null, null, null, cb))
                instanceof ServerError);
    }

    @Test
    public void accountWithoutPasswordConfirmsWithDELETEAndTheReasonIsLogged() {
        // Creates an account with no password, so the screen asks for the confirmation word
        // instead.
        LoginWithMailActivityTest.signUpWithoutPassword();
        long me = UserProvider.getUserId();
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        HintableSpinner reasons = a.findViewById(R.id.delete_account_spinner);
        // Picks the reason at index 3 without animation; the second question appears only after
        // the selection, so the test waits for its divider.
        reasons.setSelection(3, false);
        Stand.until(() -> a.findViewById(R.id.delete_account_q2_divider).getVisibility() == View.VISIBLE);
        String reason = reasons.getSelectedItem().toString();
        // The title shows the confirmation-word prompt (delete_account_q3) instead of the password
        // prompt.
        assertEquals(a.getString(R.string.delete_account_q3), ((TextView) a.findViewById(R.id.delete_account_q2_title_tv)).getText().toString());
        EditText word = a.findViewById(R.id.delete_account_q2_et);
        word.setText("delete");
        assertFalse("case-sensitive", a.findViewById(R.id.delete_account_btn).isEnabled());
        word.setText("DELETE");
        assertTrue(a.findViewById(R.id.delete_account_btn).isEnabled());
        a.findViewById(R.id.delete_account_btn).performClick();
        assertTrue(Stand.until(a::isFinishing));
        // account(me) returns null once the server store no longer holds the user.
        assertNull(LoginWithMailActivityTest.account(me));

        // the spinner's reason is logged, never the typed word
        Object st = LoginWithMailActivityTest.store();
        // The event can be logged after the activity finishes, so the test waits for it.
        assertTrue(Stand.until(() -> events(st).stream().anyMatch(e -> reason.equals(e.get("value1")))));
        assertTrue(events(st).stream().noneMatch(e -> "DELETE".equals(e.get("value1"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> events(Object st) {
        // The shared list is read and filtered while holding the store's lock, and the caller gets
        // a new list built from it.
        synchronized (st) {
            // Only events named bebecam_delete_account_reason are kept; the tests read the logged
            // text from value1.
            return ((List<Map<String, String>>) ReflectionHelpers.getField(st, "statEvents")).stream()
                    .filter(e -> "bebecam_delete_account_reason".equals(e.get("event"))).collect(Collectors.toList());
        }
    }
}
