/*
 * Declares what the uploader needs from one file: tests for its kind, its upload state as a raw
 * string plus the done, marked and failed tests, its ids, its local paths, and setters for values
 * filled in later such as the service and picture name. The interface does not say how the state
 * string relates to the boolean tests; each implementer decides that.
 */
package com.seltanex.soltefen.moment.upload.impl;

import java.util.Date;

/** A file the uploader sends: its local paths, kind, upload state and where it belongs. */
public interface UploadFileInterface {
    boolean isRichText();

    void setService(String service);

    void setPicture(String name);

    boolean isVideo();

    boolean isAudio();

    boolean isPicture();

    boolean isText();

    boolean isUploadDone();

    boolean isUploadMarked();

    boolean isFailed();

    boolean isErrorVideo();

    void setState(String state);

    boolean isLocal();

    String getId();

    String getClientId();

    String getEventId();

    void setVideoPath(String path);

    void setAudioPath(String path);

    String getLocalResPath();

    String getAndroidQPath();

    String getLocalResPath2();

    int getOrientation();

    /** Answers the orientation kept. */
    int setOrientation(int orientation);

    String getState();

    long getBabyId();

    long getTaken_at_gmt();

    Date getCreated_at();

    long getDduration();

    /**
     * Pairs with getDduration; the interface fixes no unit for the value.
     */
    void setDduration(long duration);

    String getAudioPath();

    String getVideoPath();

    String getVideoUrl();

    String getRealPicture();

    String getPicture(int size);

    String getPicture();
}
