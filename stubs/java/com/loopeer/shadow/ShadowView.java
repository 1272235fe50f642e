/*
 * Stand-in for loopeer's ShadowView (com.loopeer.shadow), a container that draws a shadow around
 * its child. This one is a plain FrameLayout and draws no shadow; the app uses it only as a
 * clickable container.
 */
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
