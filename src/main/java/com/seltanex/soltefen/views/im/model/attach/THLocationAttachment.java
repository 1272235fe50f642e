/*
 * Builds the request model from the message's JSON object. Gson maps user_id and message onto
 * RequestLocationModel, and missing fields stay null.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltefen.chat.model.THAttachment;

/** "location_pms_request": a request to see the receiver's location. */
public class THLocationAttachment extends THAttachment {
    public RequestLocationModel model;

    public THLocationAttachment(JsonObject data) {
        model = new Gson().fromJson(data, RequestLocationModel.class);
    }
}
