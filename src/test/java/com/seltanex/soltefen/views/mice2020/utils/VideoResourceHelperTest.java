/*
 * Checks how the video resource helper downloads a sticker zip and reports each step to a
 * listener. It also checks that the helper skips the download when the files are on disk, fails
 * without leaving a zip when the server lacks the file, and prunes old zips. The listener records
 * each call as state:progress, so a whole sequence can be compared as one list.
 */
package com.seltanex.soltefen.views.mice2020.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The material download states and the cache pruning. */
@RunWith(RobolectricTestRunner.class)
public class VideoResourceHelperTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * A zip goes 0 → 2 (download, up to 0.8) → 3 (unzip, 0.9) → 200 (1.0) and is unpacked; once on
     * disk it is 200 at once; a file the server lacks ends in 400 and leaves no zip; zips older than
     * 14 days are pruned.
     */
    @Test
    public void downloadStatesAndPruning() throws Exception {
        // Takes the first general sticker from the server and sets its category before the first
        // download.
        BBResServerAPI api = (BBResServerAPI) Stand.<BBResServerAPI>answer(MediaProcessFactory::getGeneralSticker);
        BBResServerBean sticker = api.getList().get(0);
        sticker.setL_category("sticker");
        List<String> seen = new ArrayList<>();
        VideoResourceHelper.VideoResProcessListener listener = (bean, state, info, progress) -> seen.add(state + ":" + progress);

        VideoResourceHelper.INSTANCE.getLocalResFromServer(sticker, listener);
        assertTrue(Stand.until(() -> seen.size() == 5));
        // Progress is a float, so the unzip step at 0.9 prints as 0.90000004.
        assertEquals(List.of("0:0.0", "2:0.0", "2:0.8", "3:0.90000004", "200:1.0"), seen);
        assertTrue(new File(sticker.getFinalLocalFilePath(), "config.json").isFile());

        seen.clear();
        // The same bean again: its files from the first call are on disk, so the only report is
        // 200 at 1.0.
        VideoResourceHelper.INSTANCE.getLocalResFromServer(sticker, listener);
        assertTrue(Stand.until(() -> seen.size() == 1));
        assertEquals("200:1.0", seen.get(0));

        File old = new File(new File(sticker.getLocalZipFilePath()).getParentFile(), "old.zip");
        // Fifteen days old, one past the fourteen-day limit, and placed beside the sticker's zip
        // so the same pruning reaches it.
        assertTrue(old.createNewFile() && old.setLastModified(System.currentTimeMillis() - 15L * 24 * 3600 * 1000));
        // Keeps the server's path but swaps the zip file name, so the request reaches the server
        // and finds no file.
        String missing = api.getList().get(0).getFilePathUrl().replaceAll("[^/]+\\.zip$", "none.zip");
        BBResServerBean gone = new BBResServerBean(99, null, "Gone", null, "", null, missing, 1, null, "sticker");
        seen.clear();
        VideoResourceHelper.INSTANCE.getLocalResFromServer(gone, listener);
        assertTrue(Stand.until(() -> seen.size() > 0 && seen.get(seen.size() - 1).startsWith("400")));
        assertEquals("0:0.0", seen.get(0));
        assertFalse(seen.toString(), seen.stream().anyMatch(s -> s.startsWith("200")));
        assertFalse(new File(gone.getLocalZipFilePath()).exists());
        // Pruning has run by the time the failed download ends. The old zip is gone and the recent
        // sticker zip stays.
        assertFalse(old.exists());
        assertTrue(new File(sticker.getLocalZipFilePath()).exists());
    }
}
