/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.effects.filter;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIEditor;

/** Draws no animation filter: frames pass through. */
public class AnimationFilterController {
    public AnimationFilterController(Context context, AliyunIEditor editor) {
    }

    public int drawFrame(int textureId, int width, int height) {
        return textureId;
    }
}
