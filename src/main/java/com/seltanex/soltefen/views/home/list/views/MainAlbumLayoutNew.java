/*
 * Same three-cell frame as MainAlbumLayout, built from VideoStateImageViewNew cells, each added at
 * zero size until layout params are set elsewhere.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltanex.soltefen.widgets.VideoStateImageViewNew;

/**
 * The new form of the collage of up to three moments.
 */
public class MainAlbumLayoutNew extends FrameLayout {
    public VideoStateImageViewNew[] ivs = new VideoStateImageViewNew[3];

    public MainAlbumLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ivs.length; i++) {
            ivs[i] = new VideoStateImageViewNew(context);
            addView(ivs[i], new LayoutParams(0, 0));
        }
    }
}
