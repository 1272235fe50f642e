package com.soltefen.thcommon.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Which process of the app this is.
 */
public class ProcessUtils {

    /** The main process carries the package name as its process name. */
    public static boolean isMainProcess() {
        Context app = BaseApplication.getInstance();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return app.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
