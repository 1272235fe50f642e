/*
 * Tests the face-photo hint over the camera pictures. pictures() installs five fake pictures and
 * marks the newest few as holding a face in the scan cache, and find() runs findPhoto4Upload with
 * an end date and waits for its callback. The hint in GlobalData.ai2Upload is set only when the
 * search finds more than three face pictures. Three or fewer, pictures not newer than the end
 * date, or pictures in a Screenshots folder leave it null.
 */
package com.seltanex.soltefen.views.mice2020.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.belvitro.FakeMediaStore;
import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.GlobalData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The face-photo hint over the camera pictures, read from the scan cache. */
@RunWith(RobolectricTestRunner.class)
public class MiceFaceDetectHelperTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Runs before each test: grants storage permission, clears the hint, and resets the latest
     * scan date to 0.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GlobalData.ai2Upload = null;
        MiceFaceDetectHelper.Companion.setLatestScanDate(0); // the user store outlives one test
    }

    /** Five camera pictures (dates 5000 … 1000, newest first); the first `faces` of them hold a face in the cache. */
    private static void pictures(String folder, int faces) {
        // The nanoTime part gives each call its own file names.
        String p = "/sdcard/DCIM/" + folder + "/" + System.nanoTime();
        FakeMediaStore.install(p + "1.jpg", 5000L, p + "2.jpg", 4000L, p + "3.jpg", 3000L, p + "4.jpg", 2000L, p + "5.jpg", 1000L);
        for (int i = 0; i < faces; i++) {
            // Marks the i-th installed picture. Since dates run newest first, faces = 4 marks the
            // pictures dated 5000 to 2000.
            String uri = FakeMediaStore.uriOf(i);
            THAI_DBHelper.instance.savePhotoInfos(uri, THAI_ScanType.MNN,
                    Collections.singletonList(new THAI_ScanFile(uri, "MNN", 1, null, null, null, 0)));
        }
    }

    private static List<?> find(Long endDate) {
        AtomicReference<List<?>> found = new AtomicReference<>();
        new MiceFaceDetectHelper().findPhoto4Upload(endDate, found::set);
        // Null here means the callback has not run yet, so an empty list still ends the wait.
        assertTrue(Stand.until(() -> found.get() != null));
        return found.get();
    }

    @Test
    public void moreThanThreeFacePicturesSetTheHint() {
        pictures("Camera", 4);
        // After the reset in grant() the latest scan date is 0, so all four face pictures count.
        assertEquals(4, find(MiceFaceDetectHelper.Companion.getLatestScanDate()).size());
        assertEquals(4, GlobalData.ai2Upload.size());
    }

    @Test
    public void threeOrOlderThanTheLastScanOrScreenshotsDoNot() {
        pictures("Camera", 3);
        assertEquals(3, find(null).size());
        assertNull(GlobalData.ai2Upload);

        pictures("Camera", 5);
        // Only dates 5000 and 4000 are newer than 3000; the picture dated 3000 itself is not
        // counted.
        assertEquals(2, find(3000L).size()); // only pictures taken after the last scan date
        assertNull(GlobalData.ai2Upload);

        pictures("Screenshots", 5);
        // Five face pictures under a Screenshots folder still give an empty result.
        assertEquals(0, find(null).size());
        assertNull(GlobalData.ai2Upload);

        // a scan that finds no face records its date, and the next scan starts from it
        long before = System.currentTimeMillis();
        pictures("Camera", 0);
        assertEquals(0, find(null).size());
        // The date recorded by a faceless scan is at least the time taken just before it.
        assertTrue(MiceFaceDetectHelper.Companion.getLatestScanDate() >= before);
    }
}
