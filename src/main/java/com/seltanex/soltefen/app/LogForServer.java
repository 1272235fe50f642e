package com.seltanex.soltefen.app;

import android.util.Log;

import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.ThreadHelper;

/**
 * Error reports that also go to the statistics server, as a "log" event with title and text.
 */
public class LogForServer {

    public static void e(String title, String msg) {
        Log.e(title, String.valueOf(msg));
        ThreadHelper.runOnMinorThread(() -> {
            try {
                StatisticsProcesser.getInstance().postEvent(-1, "log", title, msg);
            } catch (Exception e) {
                Log.e("LogForServer", String.valueOf(e));
            }
        });
    }
}
