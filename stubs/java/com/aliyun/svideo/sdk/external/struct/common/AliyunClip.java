/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunClip {
    private final int id;
    private final String source;

    public AliyunClip(int id, String source) {
        this.id = id;
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }
}
