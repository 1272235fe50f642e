package com.seltanex.soltefen.views.MyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void wrongPasswordKeepsTheAccountRightOneDeletesIt() {
        String email = "d" + System.nanoTime() + "@x.com";
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail(email, "secret12", null, null, cb));
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        EditText pwd = a.findViewById(R.id.delete_account_q2_et);
        pwd.setText("x");
        pwd.setText("");
        assertFalse(a.findViewById(R.id.delete_account_btn).isEnabled());
        assertEquals("disabled button is dimmed", 0.4f, a.findViewById(R.id.delete_account_btn).getAlpha(), 0.01);

        pwd.setText("wrong12");
        assertTrue(a.findViewById(R.id.delete_account_btn).isEnabled());
        a.findViewById(R.id.delete_account_btn).performClick();
        Stand.until(() -> a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment));
        assertFalse(a.isFinishing());
        assertTrue(UserProvider.hasUser());

        pwd.setText("secret12");
        a.findViewById(R.id.delete_account_btn).performClick();
        assertTrue(Stand.until(a::isFinishing));
        assertFalse(UserProvider.hasUser());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(email, null, "secret12", null, null, null, cb))
                instanceof ServerError);
    }
}
