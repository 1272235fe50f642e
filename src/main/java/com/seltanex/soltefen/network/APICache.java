package com.seltanex.soltefen.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;

/**
 * Last answers of some API calls, kept as JSON by key (in the "api_cache" preferences), so a
 * screen can show them before the network answers.
 */
public class APICache {

    private static SharedPreferences prefs() {
        return SolteFenApplication.getInstance().getSharedPreferences("api_cache", Context.MODE_PRIVATE);
    }

    /** Stores the object as JSON; a String is stored as it is. */
    public static void save2Cache(String key, Object data) {
        if (data == null) {
            return;
        }
        String json = data instanceof String ? (String) data : THNetworkHelper.gson.toJson(data);
        prefs().edit().putString(key, json).apply();
    }

    /** Answers the cached JSON, or dataLoadFail when there is none. */
    public static void query(String key, DataCallback<String> callback) {
        String json = prefs().getString(key, null);
        if (json != null) {
            callback.dataLoadSuccess(json);
        } else {
            callback.dataLoadFail(key);
        }
    }
}
