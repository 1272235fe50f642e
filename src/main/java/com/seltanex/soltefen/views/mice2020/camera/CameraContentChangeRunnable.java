/*
 * Polls the camera preview on a worker thread: every 3.5 seconds, while the view's flag stays set
 * and mVideoRecordView.isBackground() is false, it copies the preview surface into a new ARGB_8888
 * bitmap and hands successful copies to queryTagFromBmp.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.SurfaceView;

class CameraContentChangeRunnable implements Runnable {
    final MiceCameraView cameraView;

    CameraContentChangeRunnable(MiceCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void run() {
        while (cameraView.startCameraContentChangeListener) {
            SystemClock.sleep(3500);
            SurfaceView surface = cameraView.mVideoRecordView.getRecorderSurface();
            if (surface != null && !cameraView.mVideoRecordView.isBackground()) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
                    PixelCopy.request(surface, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            if (copyResult == PixelCopy.SUCCESS) {
                                cameraView.queryTagFromBmp(bitmap);
                            }
                        }
                    }, surface.getHandler());
                } catch (Throwable e) {
                    // Any failure, such as createBitmap rejecting a zero-sized surface, clears the
                    // shared flag, so the while check ends the loop.
                    cameraView.startCameraContentChangeListener = false;
                }
            }
        }
    }
}
