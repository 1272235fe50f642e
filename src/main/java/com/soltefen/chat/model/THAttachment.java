package com.soltefen.chat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A custom chat attachment of the app, read from {"type": ..., "data": {...}} by a THAttachmentParser. */
public abstract class THAttachment implements MsgAttachment {
}
