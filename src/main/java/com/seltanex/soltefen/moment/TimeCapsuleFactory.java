/*
 * Turns a CapsuleServerModel into JSON and back with the shared Gson, giving null instead of
 * failing.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;

/** The fields of rich-text moments to and from the JSON stored with a moment. */
public class TimeCapsuleFactory {

    /**
     * A null model gives null, not the JSON text of null.
     */
    public static String parseCapsuleServerModelForTimeCapsule(CapsuleServerModel model) {
        return model == null ? null : THNetworkHelper.gson.toJson(model);
    }

    /**
     * Null or empty text gives null; any parse error is caught and also gives null, so callers
     * must check.
     */
    public static CapsuleServerModel parseStringToCapsuleServerModel(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return THNetworkHelper.gson.fromJson(json, CapsuleServerModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
