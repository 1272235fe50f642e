/*
 * Holds a centre-cropped image filling the frame and, in its bottom-end corner, a white label with
 * a video's length. setData loads the moment's picture and sets the label from the moment.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;

/**
 * A moment's picture in a collage cell; a video shows its length over the picture.
 */
public class VideoStateImageView extends FrameLayout {
    public ImageView imageView;
    private TextView durationTV;

    public VideoStateImageView(Context context) {
        this(context, null);
    }

    public VideoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        durationTV = new TextView(context);
        durationTV.setTextColor(0xFFFFFFFF);
        // Added after the image, so the label is drawn on top of it.
        addView(durationTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Shows the moment in a cell of the rect's size; returns true for a GIF.
     */
    public boolean setData(NMoment moment, Rect rect) {
        ImageLoaderHelper.getInstance().show(moment.getPicture(), imageView);
        if (moment.isVideo()) {
            durationTV.setText(moment.getVideoTimeFormat());
            durationTV.setVisibility(View.VISIBLE);
        } else {
            // Hiding the label here matters when a cell that showed a video is given a picture,
            // which would otherwise keep the old length.
            durationTV.setVisibility(View.GONE);
        }
        // This view does nothing different for a GIF; it only reports it, and the caller decides
        // what to do.
        return moment.isGif();
    }
}
