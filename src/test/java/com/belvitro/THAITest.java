/*
 * Runs under Robolectric after Stand.up() and checks, over FakeMediaStore pictures, that an MNN
 * scan caches only camera-folder pictures, that getFaceCount, getFaceInfo and the recommendations
 * read that cache, that getAllRecommend returns null with AI switched off, and that the service
 * the app starts fills the cache.
 */
package com.belvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_CollectionEntity;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanHelper;
import com.belvitro.scan.THAI_ScanType;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.ImageLoader.THAIService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The AI scan over the media store, its cache and the recommendation read from it. */
@RunWith(RobolectricTestRunner.class)
public class THAITest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Starts an MNN scan and requires Stand.until to report true once THAI_ScanHelper is no longer
     * scanning, so later assertions see a finished scan.
     */
    private static void scanAndWait() {
        THAI.Companion.scan(RuntimeEnvironment.getApplication(), THAI_ScanType.MNN);
        assertTrue(Stand.until(() -> !THAI_ScanHelper.instance.isScanning()));
    }

    @Test
    public void scanCachesCoreFolderPicturesAndSecondScanReadsTheCache() {
        // System.nanoTime keeps each path unique, so entries left in the database by other runs
        // cannot match.
        String cam = "/sdcard/DCIM/Camera/a" + System.nanoTime() + ".jpg";
        String other = "/sdcard/Download/b" + System.nanoTime() + ".jpg";
        // Only the path under DCIM/Camera is expected in the cache afterwards.
        FakeMediaStore.install(cam, 2000L, other, 1000L);
        THAI_DBHelper db = THAI_DBHelper.instance;

        scanAndWait();
        List<THAI_ScanFile> cached = db.getPhotoInfosByPath(cam, THAI_ScanType.MNN);
        assertEquals(1, cached.size());
        assertEquals(0, cached.get(0).face_count); // the stand-in engine finds no faces
        assertTrue(db.getPhotoInfosByPath(other, THAI_ScanType.MNN).isEmpty()); // not a core folder
        assertTrue(db.getPhotoInfosByPath(cam, THAI_ScanType.GOOGLE).isEmpty());

        // the cache is what a second scan and the face count read: a cached result is not scanned again
        db.savePhotoInfos(cam, THAI_ScanType.MNN, Arrays.asList(
                new THAI_ScanFile(cam, "MNN", 2, new float[]{1f, 0f}, 3, "F", 2000L)));
        // The MNN entry for cam now says 2 faces; the 2s asserted below show this scan kept the
        // cached entry.
        scanAndWait();
        assertEquals(2, THAI.Companion.getFaceCount(cam, THAI_ScanType.MNN, 0));
        assertEquals(2, THAI.Companion.getFaceInfo(cam, THAI_ScanType.MNN).get(0).face_count);
        assertTrue(THAI.Companion.getAllRecommend(1000L, THAI_ScanType.MNN).stream().anyMatch(f -> cam.equals(f.path)));

        // per-person recommendation: a face like the person's collected feature, not another's
        String me = "p" + System.nanoTime(), other2 = "q" + System.nanoTime();
        // The person feature {1, 0} equals the saved face's feature and {0, 1} is orthogonal to
        // it, so only me should be recommended cam.
        db.savePersonFeatureToDB(new THAI_CollectionEntity(me, new float[]{1f, 0f}, 3, "F", "MNN", 90));
        db.savePersonFeatureToDB(new THAI_CollectionEntity(other2, new float[]{0f, 1f}, 3, "F", "MNN", 90));
        assertTrue(THAI.Companion.recommend(me, null, null, false, 0L, THAI_ScanType.MNN).stream().anyMatch(f -> cam.equals(f.path)));
        assertTrue(THAI.Companion.recommend(other2, null, null, false, 0L, THAI_ScanType.MNN).stream().noneMatch(f -> cam.equals(f.path)));

        // AI switched off: scan and recommend do nothing
        THAI.Companion.setRunAIEnable(false);
        // With AI off the result is null, not an empty list; AI is switched on again before the
        // test ends.
        assertEquals(null, THAI.Companion.getAllRecommend(0L, THAI_ScanType.MNN));
        THAI.Companion.setRunAIEnable(true);
        assertEquals(2, THAI_ScanType.values().length);
    }

    @Test
    public void theServiceTheAppStartsScansTheAlbum() {
        String cam = "/sdcard/DCIM/Camera/s" + System.nanoTime() + ".jpg";
        FakeMediaStore.install(cam, 3000L);
        Intent started;
        // Takes the app's started services in order, skipping any until THAIService's intent.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!THAIService.class.getName().equals(started.getComponent().getClassName()));
        // Creates the service with the app's own intent and delivers one start command with start
        // id 1.
        Robolectric.buildService(THAIService.class, started).create().startCommand(0, 1);
        assertTrue(Stand.until(() -> !THAI_DBHelper.instance.getPhotoInfosByPath(cam, THAI_ScanType.MNN).isEmpty()));
    }
}
