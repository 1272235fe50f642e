/*
 * Stand-in for NetEase IM (com.netease.nimlib.sdk.msg.constant): whether a message was sent by
 * this user (Out) or received (In), as IMMessage.getDirect answers it.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
