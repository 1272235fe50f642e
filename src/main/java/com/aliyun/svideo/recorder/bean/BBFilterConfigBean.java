/*
 * Describes one filter resource under the shared video resource directory, and resolves its folder
 * and its icon into full paths.
 */
package com.aliyun.svideo.recorder.bean;

import android.content.Context;

import com.aliyun.svideo.recorder.util.RecordCommon;

/**
 * 滤镜配置实体
 */

public class BBFilterConfigBean {
    // 效果id
    public int eid;
    // 效果名称
    public String name;
    // 展示图片
    public String icon;
    // 实际资源的路径
    public String resourcePath;
    public String groupName;

    public String getAbsolutePath(Context context) {
        return RecordCommon.getSVideoResourceDirPath(context) + resourcePath;
    }

    /**
     * The icon sits inside the resource folder: directory + resourcePath + "/" + icon.
     */
    public String getIconPath(Context context) {
        return getAbsolutePath(context) + "/" + icon;
    }

}
