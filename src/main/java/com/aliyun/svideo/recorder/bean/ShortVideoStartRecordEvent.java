package com.aliyun.svideo.recorder.bean;

/**
 * 短视频开始录制的事件
 */
public class ShortVideoStartRecordEvent {
}
