/*
 * Stand-in for the AWS Mobile SDK's ThreadUtils (com.amazonaws.mobile.auth.core.internal.util):
 * runs a Runnable on the main thread, at once when already there, else posted to it.
 */
package com.amazonaws.mobile.auth.core.internal.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
