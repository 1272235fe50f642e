/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AliyunPasterWithImageView extends BaseAliyunPasterView {
    /** Scale of the preview against the full surface. */
    public float h3cScanRate = 1f;

    public AliyunPasterWithImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
