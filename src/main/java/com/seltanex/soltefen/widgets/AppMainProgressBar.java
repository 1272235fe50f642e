/*
 * A ProgressBar subclass whose two constructors only pass the context and XML attributes to the
 * parent, so it draws and behaves as a plain ProgressBar.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading wheel.
 */
public class AppMainProgressBar extends ProgressBar {

    public AppMainProgressBar(Context context) {
        super(context);
    }

    public AppMainProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
