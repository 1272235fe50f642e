package com.seltanex.soltefen.helper.ImageLoader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * The background service the photo scanning runs in; launch starts it once per process (later
 * calls reach the running service).
 */
public class THAIService extends Service {

    public static void launch() {
        BaseApplication app = BaseApplication.getInstance();
        app.startService(new Intent(app, THAIService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
