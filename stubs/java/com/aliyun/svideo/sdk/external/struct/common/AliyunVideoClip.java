/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.struct.common;

/** Times in ms. */
public class AliyunVideoClip extends AliyunClip {
    private long startTime;
    private long endTime;

    public AliyunVideoClip(int id, String source, long startTime, long endTime) {
        super(id, source);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
