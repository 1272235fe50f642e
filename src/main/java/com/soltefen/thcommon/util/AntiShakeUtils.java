package com.soltefen.thcommon.util;

import android.os.SystemClock;
import android.view.View;

import com.soltefen.thcommon.R;

/**
 * Drops a second tap on the same view within half a second.
 */
public class AntiShakeUtils {

    private static final long INTERVAL_MS = 500;

    public static boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(R.id.anti_shake_tag);
        if (last instanceof Long && now - (Long) last < INTERVAL_MS) {
            return true;
        }
        view.setTag(R.id.anti_shake_tag, now);
        return false;
    }
}
