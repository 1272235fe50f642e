/*
 * Checks the me page of the settings screen for a signed-in user. The page shows the name stored
 * on the server, swaps the avatar through the media picker and uploads it, answers the version
 * check with a toast, and starts one activity per link. Each link check reads the next started
 * intent from Robolectric's queue, so the taps and reads must stay paired in order.
 */
package com.seltanex.soltefen.views.mice2020.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

/** The me page in the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MiceSettingActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void mePageShowsTheUserChangesTheAvatarAndLinksOn() throws Exception {
        MiceTimelineFragmentTest.signedInWithChild("Di", 0);
        // Renames the user on the server first, so the page must show the name from this update.
        Stand.<User>answer(cb -> UserServerFactory.updateUserInfo("Dora", null, null, null, null, null, cb));
        MiceSettingActivity me = Robolectric.buildActivity(MiceSettingActivity.class).setup().get();
        assertEquals("Dora", ((TextView) me.findViewById(R.id.pig_mine_name_tv)).getText().toString());

        // a new avatar from the picker is shown at once and uploaded
        String before = UserProvider.getUser().profile_picture;
        Stand.tap(me.findViewById(R.id.pig_mine_avatar_iv));
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(GetMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a few bytes so the picked file exists and is not empty.
        File photo = new File(SolteFenApplication.getInstance().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Answers the picker as a successful pick would, with the chosen file's path in the output
        // extra.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output", photo.getPath()));
        // The page stores the local path at once, before the upload finishes.
        assertEquals(photo.getPath(), UserProvider.getUser().profile_picture);
        // The picture differs from both the old value and the local path only once the server's
        // reply has replaced it.
        assertTrue("the server's avatar comes back", Stand.until(() -> {
            String now = UserProvider.getUser().profile_picture;
            return now != null && !now.equals(photo.getPath()) && !now.equals(before);
        }));

        Stand.tap(me.findViewById(R.id.pig_mine_version_btn));
        // The expected text is the no-update message taken from resources, not written out.
        assertTrue(Stand.until(() -> me.getString(R.string.dlg_update_about_message_no).equals(ShadowToast.getTextOfLatestToast())));

        int[] links = {R.id.pig_mine_vip_btn, R.id.mine_edit_tv, R.id.pig_mine_family_btn, R.id.pig_mine_feedback_btn,
                R.id.pig_mine_upload_queue_btn, R.id.pig_mine_rate_btn, R.id.pig_mine_setting_btn};
        // Matched to links by index. The empty target matches any class name, so for the upload
        // queue the test only checks that some activity started.
        String[] targets = {"VIPDetail_PolicyV2_Activity", "EditUserInfoActivity", "FamilyMemberManagementActivity",
                "FeedbackHistoryActivity", "", "NewRateActivity", "MyInfoSettingActivity"};
        for (int i = 0; i < links.length; i++) {
            Stand.tap(me.findViewById(links[i]));
            Intent next = shadowOf(me).getNextStartedActivity();
            assertTrue(targets[i], next.getComponent().getClassName().endsWith(targets[i]));
        }
    }
}
