package com.aliyun.svideo.recorder.bean;

/**
 * 点击带动效的道具事件
 */
public class ClickTakeEffectEvent {
}
