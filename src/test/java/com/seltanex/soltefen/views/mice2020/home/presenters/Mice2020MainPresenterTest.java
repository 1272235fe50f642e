/*
 * Drives the home activity's start-up, with Stand set up once per class, and checks the work
 * start-up does by itself. It refreshes the signed-in user, starts the upload service, offers an
 * unprocessed recording and hides the bottom menu while recording. It also limits how often it
 * checks for updates and posts the no-upload reminder. The steps share state only through the
 * preferences, local files and database that start-up reads, so each test writes them before it
 * builds the activity and reads them afterwards.
 */
package com.seltanex.soltefen.views.mice2020.home.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aliyun.svideo.recorder.bean.ShortVideoFinishRecordEvent;
import com.aliyun.svideo.recorder.bean.ShortVideoStartRecordEvent;
import com.aliyun.svideo.recorder.util.RecordCommon;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.uploader.THUploadTaskManagerTest;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

/** What the home presenter does at start-up, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class Mice2020MainPresenterTest {

    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000, so 16 * DAY puts the last upload
     * sixteen days back.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Robolectric's setup() runs create, start and resume and makes the activity visible, so
     * start-up work has begun when this returns; each call builds a fresh instance.
     */
    static Mice2020MainActivity home() {
        return Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
    }

    @Test
    public void startUpAuthsStartsUploadsAndOffersTheUnprocessedRecording() throws Exception {
        MiceTimelineFragmentTest.signedInWithChild("Bo", 0);
        // A placeholder name: once the stored name differs from it, the user has been fetched
        // again.
        UserProvider.getUser().name = "stale";
        // A file at the recorder's backup path is what makes start-up see an unprocessed
        // recording; mkdirs comes first because createNewFile fails when the parent directory is
        // missing.
        File backup = new File(RecordCommon.getBackupFilePath(SolteFenApplication.getInstance()));
        backup.getParentFile().mkdirs();
        assertTrue(backup.createNewFile());

        Mice2020MainActivity home = home();
        assertTrue("PUT user/auth brings the server's user back", Stand.until(() -> !"stale".equals(UserProvider.getUser().name)));
        // Drains every service start Robolectric recorded, since the upload service need not be
        // the first; the loop ends when the queue returns null.
        boolean uploads = false;
        for (Intent i; (i = shadowOf(SolteFenApplication.getInstance()).getNextStartedService()) != null; )
            uploads |= THUploadService.class.getName().equals(i.getComponent().getClassName());
        assertTrue(uploads);

        // an unprocessed recording: restore or discard; discarding drops it
        assertTrue(Stand.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof THTwoDialog)));
        // The same search again, now that the wait has shown such a dialog exists; get() would
        // throw on an empty result.
        Fragment dialog = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof THTwoDialog).findFirst().get();
        Stand.tap(dialog.getView().findViewById(R.id.th_two_dialog_left));
        assertFalse(backup.exists());

        // recording hides the bottom menu, its end brings it back
        EventBus.getDefault().post(new ShortVideoStartRecordEvent());
        assertEquals(View.GONE, home.findViewById(R.id.mice_2020_bottom_menu_root).getVisibility());
        EventBus.getDefault().post(new ShortVideoFinishRecordEvent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_bottom_menu_root).getVisibility());
    }

    @Test
    public void updateCheckAtMostEveryThreeHoursAndTheNoUploadReminderDays() throws Exception {
        long babyId = MiceTimelineFragmentTest.signedInWithChild("Cy", 0).getBabyId();
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        // One hour is inside the three-hour window, so start-up must leave this stored time
        // unchanged.
        long hourAgo = System.currentTimeMillis() - HOUR;
        sp.putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", hourAgo);
        // Sixteen days without an upload, with the last reminder at day 7: the next threshold
        // crossed is day 15, which the reminder must name and store.
        sp.putUserSPLong("LAST_UPLOAD_TIME", System.currentTimeMillis() - 16 * DAY);
        sp.putUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 7);
        home();
        // Gives start-up time to run before the stored check time is read; a check that had run
        // would have overwritten it.
        Thread.sleep(300);
        Stand.until(() -> true);
        assertEquals("checked an hour ago: no check", hourAgo, sp.getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0));
        NotificationManager nm = SolteFenApplication.getInstance().getSystemService(NotificationManager.class);
        // Robolectric's shadow keeps posted notifications by id, so a reminder that was never
        // posted reads as null.
        Notification n = shadowOf(nm).getNotification(101);
        assertNotNull("16 days without upload: the 15-day reminder", n);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("15"));
        assertEquals(15, sp.getUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 0));

        // Clears the first reminder so the null check below can only see one posted by the second
        // start-up.
        nm.cancelAll();
        // Four hours is past the three-hour window, so both stored check times must move forward.
        long fourHoursAgo = System.currentTimeMillis() - 4 * HOUR;
        sp.putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", fourHoursAgo);
        sp.putUserSPLong("home_update_version_time", fourHoursAgo);
        // a photo waits for upload: the start-up uploads it
        sp.putUserSPBoolean("UPLOAD_WIFI", false);
        // Inserts a local moment for the child, built from the test JPEG; uploading it is what
        // rewrites LAST_UPLOAD_TIME at the end.
        MomentPostOffice.insertSimpleMoment(OfflineDataCacheHelperOrm.getHelper(), NMomentUploadedHelperOrm.getHelper(),
                NMomentFactory.getInstance().createMoment(babyId, THUploadTaskManagerTest.jpeg().getAbsolutePath(), 0, new Date(), "dad", 40, 30, null));
        home();
        assertTrue("four hours on: checked again", Stand.until(() -> sp.getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0) > fourHoursAgo
                && sp.getUserSPLong("home_update_version_time", 0) > fourHoursAgo));
        // The stored alert day is already 15, so the same sixteen-day gap must not post a second
        // reminder.
        assertNull("each reminder day once", shadowOf(nm).getNotification(101));

        // the finished upload restarts the count
        assertTrue(Stand.until(() -> System.currentTimeMillis() - sp.getUserSPLong("LAST_UPLOAD_TIME", 0) < 60_000));
    }
}
