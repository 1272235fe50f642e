/*
 * Tests of THHintManager feeding a NotificationHintView. In the first test the sign-up's welcome
 * notice shows as a server hint until it is tapped, stays away after the cache is cleared and the
 * server queried again, and a local "other" hint takes its place. In the second test an upload
 * hint appears while a moment is queued and turns into the Wi-Fi-only error once the upload stops
 * on mobile data. Each test adds its own bar to the shared manager and removes it at the end, so a
 * later test never gets updates on an old view.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.uploader.THUploadTaskManagerTest;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The upload hints and the server hints of a member's hint bar, and their read state. */
@RunWith(RobolectricTestRunner.class)
public class THHintManagerTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void serverHintShowsUntilReadAndRemovedByMemberId() throws Exception {
        // A child with 0 days of events, which leaves only the welcome notice as a server hint.
        String memberId = MiceTimelineFragmentTest.signedInWithChild("Gus", 0).getMId();
        THHintManager hints = THHintManager.getInstance();
        NotificationHintView bar = new NotificationHintView(SolteFenApplication.getInstance(), null);
        // The bar is tied to the member whose server hints are queried below.
        bar.setMemberId(memberId);
        hints.addHintView(bar);

        // the unread welcome notice of the sign-up is the member's hint
        hints.queryServerHint(memberId);
        assertTrue(Stand.until(() -> bar.getVisibility() == View.VISIBLE));
        NotificationHintDTO welcome = bar.getCurrentData();
        assertEquals(THHintManager.HINT_SERVER, welcome.hintType);
        assertTrue(bar.getText().toString().startsWith("Welcome"));

        // a tap marks it read and removes it: gone, and not back after a restart's query
        Stand.tap(bar);
        assertEquals(View.GONE, bar.getVisibility());
        // After clearCache the query has to get its answer from the server, which shows that the
        // read state was stored there.
        hints.clearCache();
        hints.queryServerHint(memberId);
        // There is no visible change to wait for, so a fixed pause gives the query time to answer
        // before the check.
        Thread.sleep(500);
        Stand.until(() -> true);
        assertEquals(View.GONE, bar.getVisibility());

        // another hint stands in while the member has none
        NotificationHintDTO other = new NotificationHintDTO(9);
        other.id = "local";
        other.message = "Tip";
        hints.addOtherHint(other);
        // The other hint's message shows on the bar while the member has no hint of its own.
        assertEquals("Tip", bar.getText().toString());
        hints.removeOtherHint(other);
        hints.removeView(bar);
    }

    @Test
    public void uploadHintWhileQueuedThenTheWifiOnlyHintWhenMobileDataStopsIt() throws Exception {
        long babyId = MiceTimelineFragmentTest.signedInWithChild("Ivy", 0).getBabyId();
        // Uploads are limited to Wi-Fi for this user.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", true);
        THHintManager hints = THHintManager.getInstance();
        NotificationHintView bar = new NotificationHintView(SolteFenApplication.getInstance(), null);
        hints.addHintView(bar);
        THUploadTaskManager uploads = THUploadTaskManager.getInstance();
        // Starts from an empty upload queue.
        uploads.clearAllTask(false);
        // The moment is stored as offline data waiting to upload, and reloadAllData makes the task
        // manager take it up as a task.
        MomentPostOffice.insertSimpleMoment(OfflineDataCacheHelperOrm.getHelper(), NMomentUploadedHelperOrm.getHelper(),
                NMomentFactory.getInstance().createMoment(babyId, THUploadTaskManagerTest.jpeg().getAbsolutePath(), 0, new Date(), "dad", 40, 30, null));
        uploads.reloadAllData();
        // Dispatching right away makes the bar show the uploading hint before any task runs.
        hints.dispatchHintEvent();
        assertEquals(THHintManager.HINT_UPLOADING, bar.getCurrentData().hintType);

        uploads.startAllTask(); // only mobile data here: the task stops at 601
        assertTrue(Stand.until(() -> bar.getCurrentData().hintType == THHintManager.HINT_UPLOAD_ERROR_NO_WIFI));
        uploads.clearAllTask(false);
        hints.removeView(bar);
    }
}
