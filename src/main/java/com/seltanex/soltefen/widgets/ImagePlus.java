package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view used for avatars in lists. */
public class ImagePlus extends AppCompatImageView {
    public ImagePlus(Context context) {
        super(context);
    }

    public ImagePlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
