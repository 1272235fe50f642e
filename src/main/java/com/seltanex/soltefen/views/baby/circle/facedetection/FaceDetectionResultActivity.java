package com.seltanex.soltefen.views.baby.circle.facedetection;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceDetectionResultActivity extends PlainTargetActivity {
    public static class FaceDetectionClickEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceDetectionResultActivity.FaceDetectionClickEvent event) {
    }
}
