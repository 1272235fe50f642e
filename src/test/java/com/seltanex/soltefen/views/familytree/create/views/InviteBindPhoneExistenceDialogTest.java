/*
 * Sets up an account that holds a fresh phone number: it registers, logs in, then sets the name
 * "Zed" and an avatar. It then shows the dialog for that phone on a LinkBabyForRegisterActivity.
 * The listener records each callback in order, so the final check proves that login_btn triggers
 * inviteClick and nothing else.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The account holding a phone is shown by its avatar and name from users/login_available; the buttons reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class InviteBindPhoneExistenceDialogTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void showsTheAccountOfThePhone() throws Exception {
        // Range 5550000000 to 5550999999: a nanoTime ending in 123456789 gives 5550000000 + 456789
        // = 5550456789, so runs rarely reuse a number.
        String phone = "" + (5550000000L + System.nanoTime() % 1000000);
        // Registers straight through the user service with the phone and password that the login
        // below uses.
        Stand.<AuthUserModel>answer(cb -> ServerServiceFactory.getUserService()
                .register(null, "secret12", phone, "1", null, "android", null, null, null, null, null).enqueue(new THRetrofitCallback<>(cb)));
        // Logs in as that account, so the update on the next lines applies to it.
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(phone, "1", "secret12", null, null, null, cb));
        File img = File.createTempFile("zed", ".jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[]{1, 2, 3}); }
        // The name set here is what the dialog must later show for the phone.
        Stand.<User>answer(cb -> UserServerFactory.updateUserInfo("Zed", null, null, null, null, img.getPath(), cb));

        LinkBabyForRegisterActivity host = Robolectric.buildActivity(LinkBabyForRegisterActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        InviteBindPhoneExistenceDialog.show(host, "1", phone, "Ann", "female", new InviteBindPhoneExistenceDialog.SimpleDialogListener() {
            @Override public void cancelClick() { got.add("cancel"); }
            @Override public void inviteClick() { got.add("invite"); }
        });
        // show adds the fragment asynchronously, so this waits until the manager holds one.
        Stand.until(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        InviteBindPhoneExistenceDialog d = (InviteBindPhoneExistenceDialog) host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InviteBindPhoneExistenceDialog).findFirst().get();
        // The name arrives after the server lookup, so it is polled; contentEquals compares the
        // CharSequence from getText directly.
        assertTrue(Stand.until(() -> "Zed".contentEquals(d.nameTV.getText())));
        assertEquals(phone, d.phoneTv.getText().toString());
        Stand.tap(d.getView().findViewById(R.id.login_btn));
        // Only "invite" is recorded, so the cancel callback never ran.
        assertEquals(List.of("invite"), got);
    }
}
