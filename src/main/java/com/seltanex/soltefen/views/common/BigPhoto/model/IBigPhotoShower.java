package com.seltanex.soltefen.views.common.BigPhoto.model;

/**
 * One page of the general picture and video viewer.
 */
public interface IBigPhotoShower {
    /** Identifies the item (transition name, moment id). */
    String getBundleKey();

    String getPicture();

    String getPicture(int size);

    /** Empty for a picture. */
    String getVideoPath();

    /** Seconds; above 0 for a video. */
    long getDuration();

    /** Degrees to turn the picture. */
    int getRotation();

    String getTitle();

    String getDesc();
}
