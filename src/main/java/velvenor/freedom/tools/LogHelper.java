/*
 * Writes at error level under the fixed tag or the caller's; String.valueOf logs a null message as
 * "null".
 */
package velvenor.freedom.tools;

import android.util.Log;

/**
 * Error-level logging with an optional tag.
 */
public class LogHelper {

    private static final String TAG = "SolteFen";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
