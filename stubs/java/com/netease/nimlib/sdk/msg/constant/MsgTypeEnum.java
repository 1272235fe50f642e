/*
 * Stand-in for NetEase IM (com.netease.nimlib.sdk.msg.constant): a message's kind, as
 * IMMessage.getMsgType answers it.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, tip, custom
}
