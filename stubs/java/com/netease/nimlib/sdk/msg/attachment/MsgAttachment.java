/*
 * Stand-in for NetEase IM's attachment (com.netease.nimlib.sdk.msg.attachment): what a message
 * carries besides its text. The app reads each kind through its own class; this has no members.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
