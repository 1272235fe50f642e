package com.seltanex.soltefen.views.pig2019.chat.share;

/** What a share dialog shares: one picture, an event's album, or a map of moments. */
public enum ShareContentType {
    PICTURE, ALBUM, ALBUM_MAP
}
