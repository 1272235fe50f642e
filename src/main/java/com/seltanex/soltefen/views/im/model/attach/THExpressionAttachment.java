/*
 * Builds the sticker model from the message's JSON object. Gson maps id, url and style_type onto
 * ExpressionItemModel, and any missing field stays null.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.soltefen.chat.model.THAttachment;

/** "expression": a sticker sent in the chat. */
public class THExpressionAttachment extends THAttachment {
    public ExpressionItemModel model;

    public THExpressionAttachment(JsonObject data) {
        model = new Gson().fromJson(data, ExpressionItemModel.class);
    }
}
