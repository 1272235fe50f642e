package com.seltanex.soltefen.views.home.helper;

import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Home-screen values kept in the user preferences.
 */
public class HomeSharePreferenceHelper {
    private static final long UPDATE_CHECK_GAP = 3 * 60 * 60 * 1000L;

    /** True while the last update check is less than three hours old. */
    public static boolean checkAvailableUpdate() {
        long last = SharedPreferenceProvider.getInstance().getUserSPLong("home_update_version_time", 0);
        return System.currentTimeMillis() - last < UPDATE_CHECK_GAP;
    }

    public static void setUpdateVersion(long time) {
        SharedPreferenceProvider.getInstance().putUserSPLong("home_update_version_time", time);
    }

    public static void setUnreadNoti(int count) {
        SharedPreferenceProvider.getInstance().putUserSPInt("home_unread_notification", count);
    }
}
