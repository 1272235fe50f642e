/*
 * Stand-in for Umeng's UMConfigure (com.umeng.commonsdk), the analytics SDK set-up. There is no
 * analytics service here: init and setLogEnabled do nothing, and getOaid never calls its
 * listener (no OAID can be had).
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
    }
}
