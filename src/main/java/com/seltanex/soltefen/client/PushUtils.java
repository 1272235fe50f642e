package com.seltanex.soltefen.client;

import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * The device's push registration. No push provider is linked into this build, so the token is
 * the one kept in the app store (none until a provider stores one) and sign-in sends it along.
 */
public class PushUtils {

    private static String token;

    public static void initPushService() {
        token = SharedPreferenceProvider.getInstance().getAppSPString("PUSH_TOKEN", null);
    }

    public static String getToke() {
        return token;
    }
}
