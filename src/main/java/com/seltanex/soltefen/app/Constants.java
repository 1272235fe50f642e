package com.seltanex.soltefen.app;

public class Constants {
    /** Width in pixels of a video thumbnail in the editors' timelines. */
    public static final int VIDEO_THUMB_WIDTH = 120;
}
