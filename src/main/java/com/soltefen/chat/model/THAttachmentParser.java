package com.soltefen.chat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/** Turns a custom attachment's JSON into the app's attachment; null for JSON it does not know. */
public abstract class THAttachmentParser implements MsgAttachmentParser {
    @Override
    public abstract THAttachment parse(String json);
}
