/*
 * Stand-in for NetEase IM's video attachment (com.netease.nimlib.sdk.msg.attachment): the video's
 * URL, its local file path (if on this device), thumbnail URL, size in pixels and length in
 * milliseconds.
 */
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment implements MsgAttachment {

    private String url;
    private String path;
    private String thumbUrl;
    private int width;
    private int height;
    private long duration;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
