package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cell of the new collage layout; it draws a moment as VideoStateImageView does.
 */
public class VideoStateImageViewNew extends VideoStateImageView {
    public VideoStateImageViewNew(Context context) {
        super(context);
    }

    public VideoStateImageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
