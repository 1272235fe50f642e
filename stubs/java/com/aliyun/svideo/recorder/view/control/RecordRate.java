/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view.control;

public enum RecordRate {
    VERY_FLOW(0.25f), FLOW(0.5f), FAST(2f), VERY_FAST(4f);

    private final float rate;

    RecordRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
