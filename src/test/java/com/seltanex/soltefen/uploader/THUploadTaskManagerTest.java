package com.seltanex.soltefen.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** Local moments queued and uploaded to the stand-in; the storage quota (issue 11, job 2). */
@RunWith(RobolectricTestRunner.class)
public class THUploadTaskManagerTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** A signed-up user with a child known to MemberProvider, uploads allowed off Wi-Fi. */
    private static IMember childMember() throws Exception {
        String childId = MemberProviderTest.signUpWithChild("Ada").getMId();
        boolean[] done = new boolean[1];
        MemberProvider.getInstance().refreshFromServer(childId, new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object data, Object... info) {
                done[0] = true;
            }

            @Override
            public void dataLoadFail(Object... info) {
            }
        });
        assertTrue(Stand.until(() -> done[0]));
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", false);
        return MemberProvider.getInstance().getMemberById(childId);
    }

    private static NMoment localPicture(long babyId) throws Exception {
        File f = new File(ApplicationProvider.getApplicationContext().getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return NMomentFactory.getInstance().createMoment(babyId, f.getAbsolutePath(), 0, new Date(), "dad", 40, 30, null);
    }

    @Test
    public void queuedLocalPicturesBecomeMomentsOnTheServer() throws Exception {
        long babyId = childMember().getBabyId();
        NMoment a = localPicture(babyId), b = localPicture(babyId);
        MomentPostOffice.insertSimpleMoment(OfflineDataCacheHelperOrm.getHelper(), NMomentUploadedHelperOrm.getHelper(), a);
        MomentPostOffice.insertSimpleMoment(OfflineDataCacheHelperOrm.getHelper(), NMomentUploadedHelperOrm.getHelper(), b);
        THUploadService.start();
        THUploadTaskManager manager = THUploadTaskManager.getInstance();
        assertTrue("both uploaded", Stand.until(() -> !manager.hasUnuploadTask() && manager.getErrorTaskCount() == 0 && manager.getAllTaskCount() >= 2));
        assertEquals(100f, manager.getTotalProgress(), 0.1);

        NMoment uploaded = OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class).queryForEq("client_id", a.client_id).get(0);
        assertNotNull(uploaded.event_id);
        NEvents event = (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(uploaded.event_id, cb));
        assertEquals(2, event.moments.size());
    }

    @Test
    public void aBabyOverTheQuotaStopsAt634UntilItIsLifted() throws Exception {
        IMember child = childMember();
        child.getBaby().need_money = true;
        THImageUploadTask task = new THImageUploadTask(localPicture(child.getBabyId()));
        task.createTask((event, t, progress, error) -> { }).run();
        assertEquals(634, task.getState());
        assertTrue(task.isErrorState());

        child.getBaby().need_money = false;
        task.resetTask();
        task.createTask((event, t, progress, error) -> { }).run();
        assertEquals(200, task.getState());
        assertTrue(task.serverPath, task.serverPath.startsWith("pictures/"));
    }
}
