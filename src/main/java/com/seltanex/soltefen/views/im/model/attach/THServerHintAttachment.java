package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltefen.chat.model.THAttachment;

/** "system_notification": a hint the server sends into a chat by itself. */
public class THServerHintAttachment extends THAttachment {
    public ServerHintModel model;

    public THServerHintAttachment(JsonObject data) {
        model = new Gson().fromJson(data, ServerHintModel.class);
    }
}
