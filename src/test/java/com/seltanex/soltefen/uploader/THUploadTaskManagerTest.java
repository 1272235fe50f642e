/*
 * Drives the upload pipeline end to end: moments made from generated local JPEG or video files are
 * queued through MomentPostOffice, sent by THUploadService and THUploadTaskManager, then read back
 * from the server and from its storage by URL. A static listener registered once on the manager
 * singleton records every state code each task reports, keyed by task id, so tests wait on those
 * codes with Stand.until and count them. Code 201 is awaited before reading the moment from the
 * server, and 200 carries the stored path. Other tests run THImageUploadTask directly to reach the
 * quota, rotation and error states, and the last ones cover the upload token cache, CDN viewer
 * URLs and the upload test screen.
 */
package com.seltanex.soltefen.uploader;

import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.model.CDNUrls;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Local moments queued and uploaded to the stand-in; the storage quota, states, retry and token cache. */
@RunWith(RobolectricTestRunner.class)
public class THUploadTaskManagerTest {
    /** Every state a task of the manager passed, by task id; the text given with 200 is the stored file. */
    public static final Map<String, List<String>> EVENTS = new ConcurrentHashMap<>();
    /** The id of the task of each local file. */
    public static final Map<String, String> FILES = new ConcurrentHashMap<>();

    static {
        // Registered in the static initializer, so it is added once per class load and hears tasks
        // from every test; the maps are concurrent so tests can read them while tasks report.
        THUploadTaskManager.getInstance().addUploadTaskListener((event, task, progress, info) -> {
            // Every report, -2 included, maps the task's file to its id.
            FILES.put(task.filePath, task.id);
            // -2 is the only code not recorded. A 200 is stored as "200:" plus info, which the
            // video test parses by cutting the first four characters.
            if (event != -2)
                EVENTS.computeIfAbsent(task.id, k -> new ArrayList<>()).add(event + (event == 200 ? ":" + info : ""));
        });
    }

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** A signed-up user with a child known to MemberProvider, uploads allowed off Wi-Fi. */
    public static IMember childMember() throws Exception {
        // The name carries nanoTime so each call makes a distinct child.
        String childId = MemberProviderTest.signUpWithChild("Ada" + System.nanoTime()).getMId();
        MiceTimelineFragmentTest.refreshMembers(childId);
        // With this false, tasks are not held back for Wi-Fi; stateCodesAndRetry sets it true to
        // get 601.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", false);
        return MemberProvider.getInstance().getMemberById(childId);
    }

    /**
     * Writes a 40×30 JPEG at quality 90, creating the parent folders first; the size matches the
     * 40 and 30 given to createMoment and checked after rotation.
     */
    public static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * The file is named by nanoTime in the app cache dir, so each picture is a new file.
     */
    public static File jpeg() throws Exception {
        return jpeg(new File(ApplicationProvider.getApplicationContext().getCacheDir(), System.nanoTime() + ".jpg"));
    }

    private static NMoment localPicture(long babyId, int orientation) throws Exception {
        // Width 40 and height 30 match the bitmap jpeg() writes. The last argument is null for a
        // picture, while the video test passes 5L.
        return NMomentFactory.getInstance().createMoment(babyId, jpeg().getAbsolutePath(), orientation, new Date(), "dad", 40, 30, null);
    }

    private static void queue(NMoment m) throws Exception {
        // Stores the moment through both ORM helpers, so the manager finds it when the service
        // starts or reloadAllData runs.
        MomentPostOffice.insertSimpleMoment(OfflineDataCacheHelperOrm.getHelper(), NMomentUploadedHelperOrm.getHelper(), m);
    }

    public static boolean reached(String id, String state) {
        return count(id, state) > 0;
    }

    /**
     * Counts exact matches, so "200" never matches a stored "200:path"; a null id, or a task with
     * no reports, gives 0.
     */
    public static long count(String id, String state) {
        List<String> e = id == null ? null : EVENTS.get(id);
        return e == null ? 0 : e.stream().filter(state::equals).count();
    }

    /** The moment of the client id as the server has it, read back through its event. */
    public static NMoment onServer(String clientId) throws Exception {
        // The local row is found by client_id to get its event_id; get(0) throws if the moment was
        // never stored locally.
        NMoment local = OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class).queryForEq("client_id", clientId).get(0);
        NEvents event = (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(local.event_id, cb));
        // The event can hold several moments, so the one with the same client id is picked; get()
        // throws if none matches.
        return event.moments.stream().filter(m -> clientId.equals(m.client_id)).findFirst().get();
    }

    /** The bytes the stand-in's storage serves for the path. */
    public static byte[] stored(String path) throws Exception {
        // The base comes from the soltefen.server.url system property; the regex strips any
        // trailing slashes and adds one, so exactly one slash separates the base from the path.
        try (java.io.InputStream in = new URL(System.getProperty("soltefen.server.url").replaceAll("/*$", "/") + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void queuedLocalPicturesBecomeMomentsOnTheServer() throws Exception {
        long babyId = childMember().getBabyId();
        NMoment a = localPicture(babyId, 0), b = localPicture(babyId, 0);
        queue(a);
        queue(b);
        // From here the test only observes the uploads through EVENTS.
        THUploadService.start();
        THUploadTaskManager manager = THUploadTaskManager.getInstance();
        // until reports whether the condition came true, and the assert fails if it did not.
        assertTrue("both uploaded", Stand.until(() -> reached(a.client_id, "201") && reached(b.client_id, "201")));
        // With both tasks at 201, total progress reads 100 within 0.1.
        assertEquals(100f, manager.getTotalProgress(), 0.1);

        NMoment uploaded = onServer(a.client_id);
        // Byte equality shows that the original file, not a re-encoded copy, went to storage for
        // an unrotated picture.
        assertArrayEquals(Files.readAllBytes(new File(a.getLocalResPath()).toPath()), stored(uploaded.getRealPicture()));
        NEvents event = (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(uploaded.event_id, cb));
        // Both pictures queued for the same baby end up in one event.
        assertEquals(2, event.moments.size());
        // the uploaded record ties the server moment to the local file (addData's argument order)
        assertEquals(a.getLocalResPath(), NMomentUploadedDaoOfflineDBA.getInstance().getLocalPathForServerId(uploaded.id));
        // After the upload, no row of the uploaded table is keyed by the local moment id.
        assertNull(NMomentUploadedHelperOrm.getHelper().getUploadedDao().queryForId(a.id));
    }

    @Test
    public void aBabyOverTheQuotaStopsAt634UntilItIsLifted() throws Exception {
        IMember child = childMember();
        // Changes in place the baby held by MemberProvider, which the task consults when it runs.
        child.getBaby().need_money = true;
        THImageUploadTask task = new THImageUploadTask(localPicture(child.getBabyId(), 0));
        // run() is called directly on the test thread, so the state can be checked right after.
        task.createTask((event, t, progress, error) -> { }).run();
        assertEquals(634, task.getState());
        assertTrue(task.isErrorState());

        child.getBaby().need_money = false;
        // resetTask takes the task out of the error state so the same task can run again once the
        // flag is lifted.
        task.resetTask();
        task.createTask((event, t, progress, error) -> { }).run();
        assertEquals(200, task.getState());
        // The path itself is the failure message if it does not start with "pictures/".
        assertTrue(task.serverPath, task.serverPath.startsWith("pictures/"));
    }

    @Test
    public void aVideoUploadsItsCoverThenItsFile() throws Exception {
        long babyId = childMember().getBabyId();
        File video = new File(ApplicationProvider.getApplicationContext().getCacheDir(), System.nanoTime() + ".mp4");
        // The bytes need not be a real film; the test only checks that they reach storage
        // unchanged.
        Files.write(video.toPath(), "not really a film".getBytes());
        // The cover is written where VideoHelper looks for a custom cover for this video, so it is
        // sent as the picture part.
        jpeg(new File(VideoHelper.getVideoCustomCoverPath(video.getPath())));
        NMoment m = NMomentFactory.getInstance().createMoment(babyId, video.getPath(), 0, new Date(), "dad", 40, 30, 5L);
        queue(m);
        THUploadService.start();
        assertTrue(Stand.until(() -> reached(m.client_id, "201")));

        List<String> stored = new ArrayList<>();
        // Only 200 reports carry a path; the first stored path is the cover and the last is the
        // video.
        for (String e : EVENTS.get(m.client_id))
            if (e.startsWith("200:"))
                stored.add(e.substring(4));
        assertTrue(stored.toString(), stored.get(0).startsWith("pictures/") && stored.get(stored.size() - 1).startsWith("videos/"));
        NMoment uploaded = onServer(m.client_id);
        assertEquals(stored.get(0), uploaded.getRealPicture());
        assertEquals(stored.get(stored.size() - 1), uploaded.getVideoUrl());
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(uploaded.getVideoUrl()));
        byte[] c = stored(uploaded.getRealPicture());
        // The cover is decoded to check that it is the 40-pixel-wide JPEG written above.
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(c, 0, c.length).getWidth());
    }

    /** A rotated picture is turned before upload; the file sent stays on the device for the moment (2-argument setState deletes nothing). */
    @Test
    public void aRotatedPictureIsTurnedAndTheFileSentIsKept() throws Exception {
        long babyId = childMember().getBabyId();
        NMoment m = localPicture(babyId, 90);
        // Stores the moment locally so onServer can find its row by client_id.
        NMomentFactory.getInstance().addOrUpdateDataNoNotify(m);
        THImageUploadTask task = new THImageUploadTask(m);
        task.createTask((event, t, progress, error) -> { }).run();
        assertEquals(200, task.getState());
        // Rotation writes a new file instead of changing the original, so processedFilePath
        // differs from the local path.
        assertNotEquals(m.getLocalResPath(), task.processedFilePath);
        assertTrue(new File(task.processedFilePath).exists());
        // Called by hand because the task ran outside the manager; it reports the stored path to
        // the server and moves the task to 201.
        task.uploadedToNotifyServer(task.serverPath);
        assertEquals(201, task.getState());
        assertTrue(new File(task.processedFilePath).exists());
        NMoment uploaded = onServer(m.client_id);
        // The 40×30 picture turned by 90 degrees is stored as 30 wide and 40 high.
        assertEquals(30, uploaded.picture_width);
        assertEquals(40, uploaded.picture_height);
        task.setState(200); // the 1-argument form does delete it
        assertFalse(new File(task.processedFilePath).exists());
    }

    /** States from the device, the storage and the server; the manager retries twice what may change by itself. */
    @Test
    public void stateCodesAndRetry() throws Exception {
        long babyId = childMember().getBabyId();
        NMoment local = localPicture(babyId, 0);
        THImageUploadTask task = new THImageUploadTask(local);
        // Set only for this run and switched back right after, so the later tasks in this test are
        // not held.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", true);
        task.createTask((e, t, p, i) -> { }).run();
        assertEquals(601, task.getState()); // mobile data only, uploads wait for Wi-Fi
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", false);

        NMomentFactory.getInstance().addOrUpdateDataNoNotify(local);
        task.resetTask();
        // Forces state 200 with a device path in place of a stored path, to see how the server
        // notify step handles it.
        task.setState(200, "/sdcard/DCIM/a.jpg");
        task.uploadedToNotifyServer(task.serverPath);
        assertEquals(645, task.getState()); // a local path is no server file
        NMomentFactory.getInstance().deleteDataById(local.id);

        // One moment loses its file before queueing; the other names a baby id that this test
        // never created.
        NMoment gone = localPicture(babyId, 0), noBaby = localPicture(987654321L, 0);
        new File(gone.getLocalResPath()).delete();
        queue(gone);
        queue(noBaby);
        THUploadService.start();
        THUploadTaskManager manager = THUploadTaskManager.getInstance();
        try {
            // A count of 3 for 611 is one run plus the two retries.
            assertTrue(Stand.until(() -> reached(gone.client_id, "602") && count(noBaby.client_id, "611") == 3));
            assertEquals(1, count(gone.client_id, "602")); // not retried
            // the server refused the moment (unknown baby): the file is not sent again but reused from the database
            assertEquals(1, count(noBaby.client_id, "300"));
        } finally {
            // Both tasks are removed from the manager and from the database even if an assert
            // fails, so later tests do not see them retried.
            for (NMoment m : new NMoment[]{gone, noBaby}) {
                manager.deleteTask(m.client_id);
                NMomentFactory.getInstance().deleteDataById(m.id);
            }
        }
    }

    @Test
    public void uploadTokenComesFromMemoryThenPreferencesThenServer() throws Exception {
        childMember();
        // true forces a new token from the server; the call with no argument then returns that
        // same object from memory.
        UploadTokenFile fresh = UploaderTokenManager.getUploaderToken(true);
        assertNotNull(fresh.getGlobalAliUploadToke().endpoint);
        assertSame(fresh, UploaderTokenManager.getUploaderToken());
        String key = fresh.getGlobalAliUploadToke().access_key_id;
        // The preference write can lag the call, so the test waits until the cached JSON contains
        // the key id.
        assertTrue(Stand.until(() -> String.valueOf(SharedPreferenceProvider.getInstance().getUserSPString(UploaderTokenManager.UPLOADER_TOKEN_CACHE, null)).contains(key)));

        // With memory cleared, the next call rebuilds the token from the preferences, and that
        // token becomes the in-memory one.
        UploadTokenFile.clearUplaodToken();
        UploadTokenFile cached = UploaderTokenManager.getUploaderToken();
        assertEquals(key, cached.getGlobalAliUploadToke().access_key_id);
        assertSame(cached, UploadTokenFile.getUploadTokenDirect());

        cached.expired_at = 1; // expired in memory and in the preferences: a new one is asked for
        // The expired copy is written back as Gson JSON, so the preference fallback is expired
        // too.
        SharedPreferenceProvider.getInstance().putUserSPString(UploaderTokenManager.UPLOADER_TOKEN_CACHE, new com.google.gson.Gson().toJson(cached));
        assertNotEquals(key, UploaderTokenManager.getUploaderToken().getGlobalAliUploadToke().access_key_id);

        // CDN viewer URLs: plain without auth, signed with it
        CDNUrls old = GlobalData.gCDNUrls;
        // A single CDN entry under aliyun_sh decides the viewer URL; the previous global is put
        // back on the last line.
        CDNUrls.CDNBean cdn = new CDNUrls.CDNBean();
        cdn.url = "https://cdn.example";
        GlobalData.gCDNUrls = new CDNUrls();
        GlobalData.gCDNUrls.aliyun_sh = new CDNUrls.CDNBean[]{cdn};
        // Without auth, the URL is the CDN base, a slash and the path.
        assertEquals("https://cdn.example/pictures/a.jpg", UploaderTokenManager.getOSSViewerUrl("pictures/a.jpg"));
        cdn.auth = true;
        cdn.master_key = "k";
        // With auth and a master key, an auth_key query is appended: digits, then -0-0-, then 32
        // hex characters. The regex checks only that form.
        assertTrue(UploaderTokenManager.getOSSViewerUrl("pictures/a.jpg").matches("https://cdn\\.example/pictures/a\\.jpg\\?auth_key=\\d+-0-0-[0-9a-fA-F]{32}"));
        GlobalData.gCDNUrls = old;
    }

    /** The upload test screen: pause, start, clear. */
    @Test
    public void theUploadTestScreenPausesStartsAndClears() throws Exception {
        NMoment m = localPicture(childMember().getBabyId(), 0);
        queue(m);
        THUploadTaskManager manager = THUploadTaskManager.getInstance();
        // reloadAllData picks up the moment just queued without starting the service.
        manager.reloadAllData();
        THUploadTestActivity screen = Robolectric.buildActivity(THUploadTestActivity.class).setup().get();
        // Button 1 puts the queued task in state 500, after which the manager reports no task left
        // to upload.
        Stand.tap(screen.findViewById(R.id.thupload_test_btn1));
        THUploadTask task = manager.getAllUploadingAndWaitingAndErrorTasks().stream().filter(t -> m.client_id.equals(t.id)).findFirst().get();
        assertEquals(500, task.getState());
        assertFalse(manager.hasUnuploadTask());
        // Button 4 sets uploads going again, so the task reaches 201.
        Stand.tap(screen.findViewById(R.id.thupload_test_btn4));
        assertTrue(Stand.until(() -> reached(m.client_id, "201")));
        // Button 2 removes every task, leaving a count of 0.
        Stand.tap(screen.findViewById(R.id.thupload_test_btn2));
        assertEquals(0, manager.getAllTaskCount());
    }
}
