/*
 * Stand-in for NetEase IM (com.netease.nimlib.sdk.msg.attachment): turns the JSON of a custom
 * message's attachment into the app's attachment object.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
