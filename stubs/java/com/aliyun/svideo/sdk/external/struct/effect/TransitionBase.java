/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionBase {
    private long overlapDuration;

    public long getOverlapDuration() {
        return overlapDuration;
    }

    public void setOverlapDuration(long overlapDuration) {
        this.overlapDuration = overlapDuration;
    }
}
