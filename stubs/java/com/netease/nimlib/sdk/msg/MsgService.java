/*
 * Stand-in for NetEase IM's message service (com.netease.nimlib.sdk.msg.MsgService), got through
 * NIMClient.getService: holds the parser the app registers for custom attachments.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {

    private MsgAttachmentParser customAttachmentParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        customAttachmentParser = parser;
    }

    /** Stand-in only: the parser registered last, or null. */
    public MsgAttachmentParser getCustomAttachmentParser() {
        return customAttachmentParser;
    }
}
