package com.soltefen.th_video_new;

import java.io.File;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * The video module's process-wide setup: the cache folder its players keep downloaded videos in.
 */
public class VideoManager {

    private static File cacheDir;

    public static void init() {
        cacheDir = new File(BaseApplication.getInstance().getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
