/*
 * Asks the connectivity service, reached through the application instance, for the active network;
 * each check calls active() afresh, so it answers for the moment of the call.
 */
package com.soltefen.thcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Whether the device is online, and over Wi-Fi.
 */
public class NetworkUtils {

    /**
     * Null when the system has no active network, which both checks report as offline.
     */
    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable() {
        NetworkInfo info = active();
        // Connected over mobile data gives false here while isNetAvailable gives true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
