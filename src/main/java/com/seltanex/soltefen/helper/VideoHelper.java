/*
 * Reads a video's duration and size with MediaMetadataRetriever, and also lists recent videos from
 * the media store. getVideoInfo opens a string containing "://" as a URI through the application
 * context, and any other string as a file path. It then parses the three metadata strings into
 * numbers, and any runtime failure leaves the fields still unset at 0. The duration helpers are
 * built on getVideoInfo, so each call opens the video again.
 */
package com.seltanex.soltefen.helper;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.soltefen.thcommon.app.BaseApplication;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about a video file or URI, read with MediaMetadataRetriever; 0 when unreadable.
 */
public class VideoHelper {

    /**
     * Duration is in milliseconds, as METADATA_KEY_DURATION reports it.
     */
    public static class VideoInfoBean {
        public long videoDuration;
        public int videoWidth;
        public int videoHeight;
    }

    public static VideoInfoBean getVideoInfo(String path) {
        VideoInfoBean info = new VideoInfoBean();
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        // A null path fails here with a NullPointerException, which is a RuntimeException, so the
        // result is all zeros.
        try {
            if (path.contains("://")) {
                r.setDataSource(BaseApplication.getInstance(), Uri.parse(path));
            } else {
                r.setDataSource(path);
            }
            // A value that does not parse throws NumberFormatException and the catch below takes
            // it: fields read earlier keep their values, and later ones stay 0.
            info.videoDuration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.videoWidth = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.videoHeight = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable: zeros
        } finally {
            try {
                // Released in finally whatever happened above, and a failure of release is
                // swallowed so that info is still returned.
                r.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long parse(String s) {
        // A missing key gives 0 rather than an exception.
        return s == null ? 0 : Long.parseLong(s);
    }

    public static long getVideoDurationMS(String path) {
        return getVideoInfo(path).videoDuration;
    }

    /** In whole seconds. */
    public static long getVideoDuration(String path) {
        // Integer division drops the remainder: 2999 ms gives 2.
        return getVideoDurationMS(path) / 1000;
    }

    /** Where a cover the user picked for the video is kept, beside the video. */
    public static String getVideoCustomCoverPath(String videoPath) {
        // Only builds the name: "/a/v.mp4" gives "/a/v.mp4.cover.jpg". Whether the file exists is
        // not checked.
        return videoPath + ".cover.jpg";
    }

    /** A video of the device's media store. */
    public static class DBVideo {
        public String path;
        public long dateTaken;
    }

    /** The newest count videos of the media store, newest first. */
    public static List<DBVideo> getNewestVideo(int count) {
        List<DBVideo> result = new ArrayList<>();
        // try-with-resources closes the cursor, and also accepts a null cursor. Columns 0 and 1
        // follow the order of this projection.
        try (Cursor c = BaseApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC")) {
            // Rows arrive sorted by DATE_TAKEN descending, so the first count rows are the newest.
            // A count of 0 or less gives an empty list.
            while (c != null && c.moveToNext() && result.size() < count) {
                DBVideo video = new DBVideo();
                video.path = c.getString(0);
                video.dateTaken = c.getLong(1);
                result.add(video);
            }
        }
        return result;
    }
}
