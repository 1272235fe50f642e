/*
 * Frame layout that creates three VideoStateImageViews in its constructor and adds them at zero
 * width and height, so none shows until its layout params are set elsewhere.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltanex.soltefen.widgets.VideoStateImageView;

/**
 * A collage of up to three moments; MainAlbumLayoutHelper places the cells.
 */
public class MainAlbumLayout extends FrameLayout {
    public VideoStateImageView[] ivs = new VideoStateImageView[3];

    public MainAlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ivs.length; i++) {
            ivs[i] = new VideoStateImageView(context);
            addView(ivs[i], new LayoutParams(0, 0));
        }
    }
}
