/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

/** Times in µs. */
public class AliyunPasterController {
    private final String path;
    private boolean removed;
    private long pasterStartTime;
    private long pasterDuration;

    AliyunPasterController(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setInputRotatedImageSize(int width, int height) {
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /** The stand-in builds no paster UI. */
    public Object generatePaster() {
        return null;
    }

    public void apply(AliyunIEditor editor) {
    }

    public long getPasterStartTime() {
        return pasterStartTime;
    }

    public void setPasterStartTime(long pasterStartTime) {
        this.pasterStartTime = pasterStartTime;
    }

    public long getPasterDuration() {
        return pasterDuration;
    }

    public void setPasterDuration(long pasterDuration) {
        this.pasterDuration = pasterDuration;
    }
}
