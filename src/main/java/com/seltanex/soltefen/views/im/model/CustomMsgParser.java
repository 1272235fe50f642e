package com.seltanex.soltefen.views.im.model;

import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.im.model.attach.RequestLocationModel;

/** Picks the type of a custom message from its data; null when the data names none. */
public class CustomMsgParser {
    /** The newest notification version this app can show in its default layout. */
    public static final int MIN_MSG_VERSION = 1;

    public static MsgType parseCustomNotificationMsg(NotificationV2Model model) {
        return model != null && model.isInviteNotification() ? MsgType.NOTIFICATION_INVITE : null;
    }

    public static MsgType parseCustomRequestMsg(RequestLocationModel model) {
        return model != null ? MsgType.LOCATION_REQUEST : null;
    }
}
