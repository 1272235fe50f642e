/*
 * Shows short toasts on the application context. Each is posted through
 * ThreadHelper.runOnUIThread, so callers may be on any thread. debugShow first checks the app's
 * debuggable flag.
 */
package com.seltanex.soltefen.widgets;

import android.widget.Toast;

import com.soltefen.thcommon.app.BaseApplication;
import com.soltefen.thcommon.thread.ThreadHelper;

/**
 * Short toasts from any thread.
 */
public class THToast {

    public static void show(int resId) {
        show(BaseApplication.getInstance().getString(resId));
    }

    public static void show(CharSequence text) {
        ThreadHelper.runOnUIThread(() -> Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }

    /** Shown only in debuggable builds. */
    public static void debugShow(CharSequence text) {
        // FLAG_DEBUGGABLE follows the manifest's debuggable setting, which release builds normally
        // leave off.
        if ((BaseApplication.getInstance().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(text);
        }
    }
}
