package com.seltanex.soltefen.helper.statistics;

import android.text.TextUtils;

/**
 * Which recorded events the statistics server takes: every named event.
 */
public class StatisticsKeys {

    public static boolean isNeedPostToServer(String eventName) {
        return !TextUtils.isEmpty(eventName);
    }
}
