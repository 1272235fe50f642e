package com.seltanex.soltefen.views.im.chat;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.seltanex.soltefen.views.im.model.attach.CustomAttachParser;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Starts the IM client: configured in every process with the signed-in user's IM account and the
 * parser of the app's custom attachments, and started in the main process.
 */
public class THIMClient {

    public static void initOnMultiProcess(Context context) {
        NIMClient.init(context, loginInfo(), null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    public static void initOnMainProcess(Context context) {
        NIMClient.initSDK();
    }

    /** The IM account kept in the user store at sign-in; null while signed out. */
    private static LoginInfo loginInfo() {
        String account = SharedPreferenceProvider.getInstance().getUserSPString("IM_ACCOUNT", null);
        String token = SharedPreferenceProvider.getInstance().getUserSPString("IM_TOKEN", null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }
}
