package com.soltefen.thcommon.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Where work runs: the prime thread pool for work the user waits on, the minor pool for
 * background chores, the main thread for UI, or the main thread once it is idle.
 */
public class ThreadHelper {

    private static final ExecutorService PRIME = Executors.newFixedThreadPool(4);
    private static final ExecutorService MINOR = Executors.newFixedThreadPool(2);
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnPrimeThread(Runnable r) {
        PRIME.execute(r);
    }

    public static void runOnMinorThread(Runnable r) {
        MINOR.execute(r);
    }

    public static void runOnNewThread(Runnable r) {
        new Thread(r).start();
    }

    /** Runs at once when called on the main thread, else posts it there. */
    public static void runOnUIThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UI.post(r);
        }
    }

    public static void postUIThreadDelayed(Runnable r, long delay, TimeUnit unit) {
        UI.postDelayed(r, unit.toMillis(delay));
    }

    /** Runs once on the main thread the next time its queue is idle. */
    public static void runOnIdle(Runnable r) {
        UI.post(() -> Looper.myQueue().addIdleHandler(() -> {
            r.run();
            return false;
        }));
    }
}
