package com.seltanex.soltefen.helper.ImageLoader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvitro.THAI;
import com.belvitro.scan.THAI_ScanType;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.app.BaseApplication;
import com.soltefen.thcommon.thread.ThreadHelper;

/**
 * The background service the photo scanning runs in; launch starts it once per process (later
 * calls reach the running service).
 */
public class THAIService extends Service {

    public static void launch() {
        BaseApplication app = BaseApplication.getInstance();
        app.startService(new Intent(app, THAIService.class));
    }

    private static boolean scanned;

    /**
     * Runs the album scan once per process, on a minor thread: with Google's engine only where the
     * app's switch "GOOGLE_API_WILL_CRASH" says it won't crash (unknown counts as crashing), else MNN.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!scanned) {
            scanned = true;
            THAI_ScanType type = SharedPreferenceProvider.getInstance().getAppSPBoolean("GOOGLE_API_WILL_CRASH", true) ? THAI_ScanType.MNN : THAI_ScanType.GOOGLE;
            ThreadHelper.runOnMinorThread(() -> THAI.Companion.scan(this, type));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
