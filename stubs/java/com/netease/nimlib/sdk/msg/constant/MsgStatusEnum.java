/*
 * Stand-in for NetEase IM (com.netease.nimlib.sdk.msg.constant): a message's delivery state, as
 * IMMessage.getStatus answers it.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, read
}
