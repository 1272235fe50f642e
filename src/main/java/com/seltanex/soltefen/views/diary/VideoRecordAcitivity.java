package com.seltanex.soltefen.views.diary;

import android.provider.MediaStore;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

/**
 * Records a video with the system camera into the camera folder and returns its path in
 * MediaStore.EXTRA_OUTPUT; nothing when no video was made. The capture is GetMediaActivity's.
 */
public class VideoRecordAcitivity extends GetMediaActivity {
    @Override
    protected String captureAction() {
        return MediaStore.ACTION_VIDEO_CAPTURE;
    }

    @Override
    protected String captureFileName() {
        return "VID_" + System.currentTimeMillis() + ".mp4";
    }
}
