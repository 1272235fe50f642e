package com.seltanex.soltefen.helper.ImageLoader;

import android.text.TextUtils;

import com.seltanex.soltefen.network.THNetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers a player sends so the media server lets the signed-in user stream a video.
 */
public class S3ViewerEncryptHelper {

    private static final S3ViewerEncryptHelper INSTANCE = new S3ViewerEncryptHelper();

    public static S3ViewerEncryptHelper getInstance() {
        return INSTANCE;
    }

    /** The user's token, as the API requests carry it; empty while signed out. */
    public Map<String, String> getCookieHeader() {
        Map<String, String> headers = new HashMap<>();
        String token = THNetworkHelper.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Token token=" + token);
        }
        return headers;
    }
}
