package com.aliyun.svideo.recorder.bean;

/**
 * 显示滤镜弹框的事件
 */
public class ShowFilterDialogEvent {
}
