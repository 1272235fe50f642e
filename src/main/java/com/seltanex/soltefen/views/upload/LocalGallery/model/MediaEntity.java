/*
 * Holds one media-store item as read by AlbumMediaCollection, plus a mutable checked flag for the
 * picker's selection. Instances are made only through the nested Builder, which writes fields
 * directly into the single entity it creates up front.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

/**
 * A photo or video of the device's media store: its file, size, orientation, time taken (ms),
 * place and, for a video, its duration (ms).
 */
public class MediaEntity {
    private long id;
    /**
     * Null for the capture placeholder; load drops store rows whose path is null.
     */
    private String localPath;
    private String mimeType;
    /**
     * Milliseconds: the date taken, or the date added times 1000 when taken is missing.
     */
    private long createTime;
    private int width;
    private int height;
    private int orientation;
    private long duration;
    private double latitude;
    private double longitude;
    /**
     * Selection state, changed only by setChecked. The builder never sets it, so it starts false.
     */
    private boolean checked;
    private String bucketId;
    private String bucketName;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The file path of the media, also when localPath is a content URI (Android Q on). */
    public String getDirectFilePath() {
        return velvenor.freedom.os.io.FileUtils.getDirectFilePathWithQ(localPath);
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getDuration() {
        return duration;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isVideo() {
        // A null MIME type counts as not video. The capture placeholder made for a video type
        // reads as video.
        return mimeType != null && mimeType.startsWith("video");
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Fills an entity field by field. */
    public static class Builder {
        /**
         * One entity per builder: build returns this same instance each time, so setters called
         * after build still change the entity already returned.
         */
        private final MediaEntity e = new MediaEntity();

        public Builder id(long id) {
            e.id = id;
            return this;
        }

        public Builder localPath(String localPath) {
            e.localPath = localPath;
            return this;
        }

        public Builder mimeType(String mimeType) {
            e.mimeType = mimeType;
            return this;
        }

        public Builder createTime(long createTime) {
            e.createTime = createTime;
            return this;
        }

        public Builder width(int width) {
            e.width = width;
            return this;
        }

        public Builder height(int height) {
            e.height = height;
            return this;
        }

        public Builder orientation(int orientation) {
            e.orientation = orientation;
            return this;
        }

        public Builder duration(long duration) {
            e.duration = duration;
            return this;
        }

        /**
         * Missing coordinates arrive as 0 and 0 from the cursor reader.
         */
        public Builder location(double latitude, double longitude) {
            e.latitude = latitude;
            e.longitude = longitude;
            return this;
        }

        /**
         * Either value may be null when the store row lacks it.
         */
        public Builder bucket(String bucketId, String bucketName) {
            e.bucketId = bucketId;
            e.bucketName = bucketName;
            return this;
        }

        public MediaEntity build() {
            return e;
        }
    }
}
