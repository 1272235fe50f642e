package com.seltanex.soltefen.views.im.model;

/** Delivery state of a chat message. */
public enum MsgStatus {
    SENDING, SEND_SUCCESS, SEND_FAIL, READ
}
