package com.seltanex.soltefen.views.upload.LocalGallery.model;

/** One folder (bucket) of the device's media: its id, name, newest file and how many it holds. A null bucket id is "all folders". */
public class Album {
    private final String bucketId;
    private final String displayName;
    private String coverPath;
    private int count;

    public Album(String bucketId, String displayName, String coverPath) {
        this.bucketId = bucketId;
        this.displayName = displayName;
        this.coverPath = coverPath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void addCount() {
        count++;
    }

    public boolean isAll() {
        return bucketId == null;
    }
}
