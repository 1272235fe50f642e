/*
 * Stand-in for llew's Huawei verifier hook (com.llew.huawei.verifier), a work-around for a
 * receiver limit on some Huawei phones. Nothing to hook here: it does nothing.
 */
package com.llew.huawei.verifier;

import android.content.Context;

public final class LoadedApkHuaWei {

    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Context context) {
    }
}
