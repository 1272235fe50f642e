package com.aliyun.svideo.recorder.bean;

/**
 * 效果配置实体
 */
public class BBEffectConfigBean {
    // 效果名称
    public String name;

}
