/*
 * Holds a single constant, FaceUnity, so any switch over it has one case.
 */
package com.aliyun.svideo.recorder.bean;

/**
 * 美颜渲染方式
 */
public enum RenderingMode {
    FaceUnity
}
