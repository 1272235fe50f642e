package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Overlay that points at a target view; taps on the overlay or on the target are reported.
 */
public class GuideView extends FrameLayout {

    public GuideView(Context context) {
        super(context);
    }

    public interface OnClickCallback {
        void onClickedGuideView();

        void onClickedTargetView();
    }
}
