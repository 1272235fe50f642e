/*
 * Builds a NotificationV2Model from the message's JSON object with Gson, then runs the model's
 * init step before the attachment is used.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.soltefen.chat.model.THAttachment;

/** "notification": a notification of the app shown in the chat. */
public class THNotificationAttachment extends THAttachment {
    public NotificationV2Model model;

    public THNotificationAttachment(JsonObject data) {
        model = new Gson().fromJson(data, NotificationV2Model.class);
        // Gson fills the fields without calling init(), so it is called here right after parsing.
        model.init();
    }
}
