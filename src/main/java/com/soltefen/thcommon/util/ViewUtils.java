package com.soltefen.thcommon.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size in pixels.
 */
public class ViewUtils {

    /**
     * Changes the view's existing layout params in place, so the view must already have them, as
     * after inflation.
     */
    public static void setViewWH(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
