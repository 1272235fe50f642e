package com.seltanex.soltefen.repository.provider;

import android.text.TextUtils;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * The signed-in user, kept as JSON under "USER" in the user preferences (which logout clears).
 * The parsed user is reused while that JSON is unchanged.
 */
public class UserProvider {
    private static User user;
    private static String userJson;

    public static synchronized User getUser() {
        SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();
        String json = sp.isInited() ? sp.getUserSPString("USER", null) : null;
        if (json == null) {
            user = null;
        } else if (user == null || !json.equals(userJson)) {
            user = THNetworkHelper.gson.fromJson(json, User.class);
        }
        userJson = json;
        return user;
    }

    public static long getUserId() {
        User u = getUser();
        return u == null ? 0 : u.id;
    }

    /** True while a user is signed in with a token. */
    public static boolean hasUser() {
        return getUser() != null && !TextUtils.isEmpty(THNetworkHelper.getAuthToken());
    }

    public static synchronized void setUser(User u) {
        user = u;
        userJson = u == null ? null : THNetworkHelper.gson.toJson(u);
        if (u == null) {
            SharedPreferenceProvider.getInstance().removeUserSP("USER");
        } else {
            SharedPreferenceProvider.getInstance().putUserSPString("USER", userJson);
        }
    }
}
