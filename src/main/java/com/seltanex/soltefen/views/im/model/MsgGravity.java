package com.seltanex.soltefen.views.im.model;

/** Side of the chat a message shows on; the ordinal is part of the list's view type. */
public enum MsgGravity {
    LEFT, RIGHT, CENTER
}
