/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/** Hands back a plain grey bitmap for every requested time. */
public class AliyunIThumbnailFetcher {
    private int width = 1;
    private int height = 1;

    public enum CropMode {
        Mediate
    }

    public interface OnThumbnailCompletionListener {
        void onThumbnailReady(Bitmap bitmap, long time);

        void onError(int errorCode);
    }

    AliyunIThumbnailFetcher() {
    }

    /**
     * The path and times are ignored and 0 is returned, whereas the SDK's fetcher decodes its
     * thumbnails from the clips added here.
     */
    public int addVideoSource(String path, long startTime, long endTime, long overlapDuration) {
        return 0;
    }

    public int setParameters(int width, int height, CropMode mode, VideoDisplayMode displayMode, int cacheSize) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        return 0;
    }

    public void requestThumbnailImage(long[] times, OnThumbnailCompletionListener listener) {
        for (long time : times) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            listener.onThumbnailReady(bitmap, time);
        }
    }

    public void release() {
    }
}
