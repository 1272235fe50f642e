package com.aliyun.svideo.recorder.view.control;

/**
 * The recorder's effect panel was shown or hidden.
 */
public class CameraEffectViewShowEvent {
    public boolean show;

    public CameraEffectViewShowEvent(boolean show) {
        this.show = show;
    }
}
