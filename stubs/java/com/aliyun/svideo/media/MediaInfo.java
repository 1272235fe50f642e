/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.media;

public class MediaInfo {
    public String filePath;
    public String mimeType;
    /** ms */
    public long startTime;
    /** ms */
    public int duration;
}
