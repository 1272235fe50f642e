/*
 * Stand-in for NetEase IM's message (com.netease.nimlib.sdk.msg.model): what the app reads of a
 * chat message. The app's own IM client supplies the implementations.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public interface IMMessage {
    String getUuid();

    /** Milliseconds since the epoch. */
    long getTime();

    String getFromAccount();

    String getSessionId();

    MsgStatusEnum getStatus();

    boolean isRemoteRead();

    MsgDirectionEnum getDirect();

    String getContent();

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();

    /** Extension sent with the message; may be null. */
    Map<String, Object> getRemoteExtension();

    /** Extension kept on this device only; may be null. */
    Map<String, Object> getLocalExtension();
}
