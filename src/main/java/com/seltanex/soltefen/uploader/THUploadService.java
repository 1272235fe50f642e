/*
 * Keeps the process alive while uploads run. start() initialises THUploadTaskManager and starts
 * this IntentService, whose worker thread polls the manager and returns once no unuploaded task
 * remains. stop() clears and recycles the manager, then stops the service through the shared
 * static Intent, which onDestroy resets to null.
 */
package com.seltanex.soltefen.uploader;

import android.app.IntentService;
import android.content.Intent;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

import velvenor.freedom.tools.LogHelper;

public class THUploadService extends IntentService {
    private static Intent gTHUploadServiceIntent;

    public THUploadService() {
        super(THUploadService.class.getSimpleName());
        THUploadTaskManager.getInstance().init();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogHelper.e("THUPLOADER_TAG", "开启后台上传服务:" + Thread.currentThread().getName());
        // Each wait blocks the single worker thread for 60 * 1000 = 60000 ms, so the service can
        // outlive its last task by up to a minute. Later start intents queue behind this loop.
        while(THUploadTaskManager.getInstance().hasUnuploadTask()) {
            try {
                Thread.sleep(60 * 1000L);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace, and the loop keeps checking.
                e.printStackTrace();
            }
        }
    }

    public static void start() {
        // The manager runs the tasks; the service keeps the process alive while they run.
        THUploadTaskManager.getInstance().init();
        gTHUploadServiceIntent = new Intent(SolteFenApplication.getInstance(), THUploadService.class);
        SolteFenApplication.getInstance().startService(gTHUploadServiceIntent);
    }

    public static void stop() {
        THUploadTaskManager.getInstance().clearAllTask(true);
        THUploadTaskManager.getInstance().recycle();

        // The intent is null when start() never ran or onDestroy already did, and then only the
        // manager is cleared.
        if(gTHUploadServiceIntent != null)
            SolteFenApplication.getInstance().stopService(gTHUploadServiceIntent);
    }

    private void startS3ForegroundService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.e("THUPLOADER_TAG", "上传服务结束");
        gTHUploadServiceIntent = null;
    }
}
