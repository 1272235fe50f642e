/*
 * Stand-in for NetEase IM's audio attachment (com.netease.nimlib.sdk.msg.attachment): the
 * recording's URL and its length in milliseconds.
 */
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment implements MsgAttachment {

    private String url;
    private long duration;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
