/*
 * Tests the profile-completion screen shown after register. submit drives one full pass: it
 * launches the screen, types a name and checks that submit stays disabled until an avatar is
 * picked. It then feeds the picker's result, checks that back is blocked, drains the queued starts
 * and taps submit. It returns the screen and the intent it started. The test runs submit twice:
 * first with only the new user, expecting home and a finished screen; then after parentWithBaby,
 * expecting face detection with the screen still open.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.parentWithBaby;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** After register: name and avatar are PATCHed, then the direct-line count picks home or face detection. */
@RunWith(RobolectricTestRunner.class)
public class ImproveUserInfoActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** Fills the screen and submits; returns the screen and the one it started. */
    static Object[] submit(String name) throws Exception {
        androidx.appcompat.app.AppCompatActivity host = CreateMemberActivityTest.host();
        ImproveUserInfoActivity.launchActivity(host, false);
        ImproveUserInfoActivity a = Robolectric.buildActivity(ImproveUserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.improve_user_name_tv)).setText(name);
        // With a name but no avatar, the submit button stays disabled.
        assertFalse("no avatar yet", a.findViewById(R.id.improve_user_btn).isEnabled());
        File img = File.createTempFile("mine", ".jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[]{1, 2, 3}); }
        a.findViewById(R.id.improve_user_avatar).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Returns the file path under "output", the extra the screen reads from the picker.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output", img.getPath()));
        assertTrue(a.findViewById(R.id.improve_user_btn).isEnabled());
        a.onBackPressed();
        // A back press on this screen does not finish it.
        assertFalse("back is blocked", a.isFinishing());
        while (shadowOf(a).getNextStartedActivity() != null) ; // the picker's start, seen above
        Stand.tap(a.findViewById(R.id.improve_user_btn));
        // Submitting goes through the server, so the next start is polled for.
        assertTrue(Stand.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        // Index 0 is the screen and index 1 the intent it started.
        return new Object[]{a, shadowOf(a).getNextStartedActivity()};
    }

    @Test
    public void savedOnServerThenNextScreenByDirectLineCount() throws Exception {
        String me = signUp("i" + System.nanoTime() + "@x.com");
        // The family list is fetched once before submitting; the result is not used.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        Object[] r = submit("Ann");
        // Reads the user back from the server, so the check covers what was stored, not only local
        // state.
        User server = ((UserRelationsServerModel) Stand.<UserRelationsServerModel>answer(
                cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb))).user;
        assertEquals("Ann", server.name);
        assertNotNull("avatar part stored", server.profile_picture);
        assertTrue(UserProvider.getUser().profile_completed);
        // With a single direct-line member, submit leads home and finishes the screen.
        assertTrue("only me: home", ((Intent) r[1]).getComponent().getClassName().endsWith("Mice2020MainActivity"));
        assertTrue(((Activity) r[0]).isFinishing());

        parentWithBaby("j" + System.nanoTime() + "@x.com"); // me and a baby
        r = submit("Bo");
        assertTrue("two: face detection", ((Intent) r[1]).getComponent().getClassName().endsWith("FaceDetectionActivity"));
        // When face detection follows, the screen stays open.
        assertFalse(((Activity) r[0]).isFinishing());
        long settled = System.currentTimeMillis() + 1500; // the screen's member refresh (1 s debounce) lands before the next test
        // The return value is ignored; only the elapsed time matters here.
        Stand.until(() -> System.currentTimeMillis() > settled);
    }
}
