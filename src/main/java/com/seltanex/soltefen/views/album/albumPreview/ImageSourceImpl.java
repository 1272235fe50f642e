package com.seltanex.soltefen.views.album.albumPreview;

/**
 * What the album preview reads of an item besides what the viewer shows.
 */
public interface ImageSourceImpl {
    long getPictureSize();

    String getLocalResPath();

    String getServer();

    String getState();

    void setRotation(int rotation);

    boolean isVideo();
}
