/*
 * Event payload carrying a single show flag, fixed at construction.
 */
package com.aliyun.svideo.recorder.bean;

/**
 * 显示或隐藏视频编辑，编辑页的“下一步”按钮
 */
public class ControlBtnsShowOrHideEvent {
    public boolean show;

    public ControlBtnsShowOrHideEvent(boolean show){
        this.show = show;
    }
}
