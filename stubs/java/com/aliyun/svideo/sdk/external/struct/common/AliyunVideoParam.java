/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunVideoParam {
    private final int outputWidth;
    private final int outputHeight;
    private final VideoDisplayMode scaleMode;

    public AliyunVideoParam(int outputWidth, int outputHeight, VideoDisplayMode scaleMode) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.scaleMode = scaleMode;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }
}
