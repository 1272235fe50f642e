package com.aliyun.svideo.recorder.bean;

/**
 * 短视频结束录制的事件
 */
public class ShortVideoFinishRecordEvent {
}
