/*
 * Drives the storage-full upsell from start to finish. A plain camera screen launches it for a
 * result with a sticky EnterBean. A separately built VipOverflowActivity then reads that bean and
 * shows the member's name and counts, and its save, upgrade and share buttons are pressed in turn.
 * The share press finishes the screen and, after a delay, publishes the photo path in GlobalData,
 * so the looper is advanced before that check. A last launch, with the bean already consumed,
 * shows the screen closing itself.
 */
package com.seltanex.soltefen.views.VideoSpace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import velvenor.freedom.os.io.FileUtils;

/** The storage-full upsell with its sticky EnterBean. */
@RunWith(RobolectricTestRunner.class)
public class VipOverflowActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void showsTheNewPhotoSavesItSharesItAndUpgrades() throws Exception {
        IMember kid = MemberProvider.getInstance().getMemberById(MiceTimelineFragmentTest.signedInWithChild("Kid", 2).getMId());
        String memberId = kid.getMId();
        Application app = RuntimeEnvironment.getApplication();
        // The photo holds three known bytes, so the saved copy can be checked below by its length
        // of 3.
        File photo = new File(app.getCacheDir(), "new.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // launchActivity starts the screen for a result with request code 309; the activity built
        // below gets no intent and still finds this bean.
        VipOverflowActivity.Companion.launchActivity(camera, new VipOverflowActivity.EnterBean(photo.getPath(), 0, memberId, null, null));
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(309, started.requestCode);
        assertEquals(VipOverflowActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built with no intent: everything it shows comes from the bean posted by the launch
        // above.
        VipOverflowActivity a = Robolectric.buildActivity(VipOverflowActivity.class).setup().get();
        assertEquals(kid.getMDisplayName(), ((TextView) a.findViewById(R.id.vip_overflow_name_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.vip_overflow_duration).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.vip_overflow_name_desc)).getText().toString().startsWith("2 photos and 0 videos"));

        a.findViewById(R.id.vip_overflow_save_btn).performClick();
        // Only .jpg files in the camera folder are counted, so expecting exactly one also requires
        // that the folder held no other .jpg before the save.
        File[] saved = new File(FileUtils.getSystemCameraTakePhotoFilePath()).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(3, saved[0].length());

        a.findViewById(R.id.vip_overflow_upgrade_btn).performClick();
        assertEquals(VIPDetail_PolicyV2_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.vip_overflow_share_btn).performClick();
        // Sharing ends the screen with RESULT_OK, answering the camera screen's request 309.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The share path is set only after a delay, so 1100 ms of main-looper time are run before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(photo.getPath(), GlobalData.gSVideoPrepare2SharePath);

        // opened with no bean (consumed above): closes at once
        assertTrue(Robolectric.buildActivity(VipOverflowActivity.class).setup().get().isFinishing());
    }
}
