/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAliyunPasterView extends FrameLayout {
    public BaseAliyunPasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
