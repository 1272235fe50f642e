/*
 * Holds a single text value, fixed at construction, as an event payload.
 */
package com.aliyun.svideo.recorder.bean;

public class AliToastEvent {
    public String info;

    public AliToastEvent(String info) {
        this.info = info;
    }
}
