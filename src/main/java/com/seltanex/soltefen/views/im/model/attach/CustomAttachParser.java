/*
 * Turns a JSON attachment string into one of four custom attachment objects, picking the class by
 * the top-level "type" string and passing the "data" object to its constructor. Malformed JSON, a
 * missing or non-object field, or an unknown type all end in a null result rather than an
 * exception.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltefen.chat.model.THAttachment;
import com.soltefen.chat.model.THAttachmentParser;

public class CustomAttachParser extends THAttachmentParser {
	static final String TYPE_NOTIFICATION = "notification";
	static final String TYPE_EXPRESSION = "expression";
	static final String TYPE_VIEW_LOCATION_REQUEST = "location_pms_request";
	static final String TYPE_SYSTEM_NOTIFICATION = "system_notification"; // 系统服务端自动发送的notification

	@Override
	public THAttachment parse(String json){
		try {
			JsonObject itemObject = new JsonParser().parse(json).getAsJsonObject();
			String type = itemObject.get("type").getAsString();
			JsonObject data = itemObject.get("data").getAsJsonObject();

			// Matching is exact and case-sensitive, so for example "Notification" matches no case,
			// leaves the switch and returns null.
			switch (type) {
				case TYPE_NOTIFICATION:
					return new THNotificationAttachment(data);
				case TYPE_EXPRESSION:
					return new THExpressionAttachment(data);
				case TYPE_VIEW_LOCATION_REQUEST:
					return new THLocationAttachment(data);
				case TYPE_SYSTEM_NOTIFICATION:
					return new THServerHintAttachment(data);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}
}
