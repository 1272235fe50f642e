package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class FaceDetectionActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, long babyId) {
        context.startActivity(new Intent(context, FaceDetectionActivity.class).putExtra("baby_id", babyId));
    }
}
