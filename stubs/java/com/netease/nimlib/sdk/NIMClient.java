/*
 * Stands for the NetEase IM SDK's entry point (com.netease.nimlib.sdk.NIMClient). The real SDK
 * keeps a native link to the IM servers; this stand-in only remembers the configuration, so the
 * app starts with an IM client that has no server.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static Context context;
    private static LoginInfo loginInfo;
    private static boolean sdkReady;
    private static final MsgService msgService = new MsgService();

    /** Every process: the context and the account to sign in with (null: none yet). */
    public static void init(Context ctx, LoginInfo info, Object options) {
        context = ctx.getApplicationContext();
        loginInfo = info;
    }

    /** Main process: starts the client after init. */
    public static void initSDK() {
        if (context == null) {
            throw new IllegalStateException("NIMClient.init was not called");
        }
        sdkReady = true;
    }

    public static boolean isInitialized() {
        return sdkReady;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** Only the message service is stood in for. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(msgService);
    }
}
