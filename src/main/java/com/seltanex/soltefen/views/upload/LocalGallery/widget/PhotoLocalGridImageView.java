/*
 * A frame layout that stacks three children built in code: the thumbnail below, with the pick mark
 * and the duration label above it. It measures its height with the width spec, so cells follow the
 * column width. Callers load the picture into getImageView, set the mark with setChecked and
 * showCheck, and set the label with setDuration.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * A square cell of the local gallery: the thumbnail, a round mark with the pick number in the top
 * right corner, and a video's length in the bottom right.
 */
public class PhotoLocalGridImageView extends FrameLayout {
    private final ImageView imageView;
    private final TextView checkView;
    private final TextView durationView;

    public PhotoLocalGridImageView(Context context) {
        this(context, null);
    }

    public PhotoLocalGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The mark is a fixed 22 dp circle, 4 dp in from the top and end edges.
        int size = DeviceUtils.dpToPx(22);
        checkView = new TextView(context);
        checkView.setGravity(Gravity.CENTER);
        checkView.setTextColor(Color.WHITE);
        checkView.setTextSize(12);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.setMargins(0, DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4), 0);
        addView(checkView, lp);

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(11);
        durationView.setShadowLayer(2, 0, 0, Color.BLACK);
        LayoutParams dlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        dlp.setMargins(0, 0, DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(2));
        addView(durationView, dlp);
        // Starts unchecked so the ring is drawn before the first bind.
        setChecked(false, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both sides makes the height follow the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** index is the 1-based pick number shown in the mark; hidden marks show an empty ring. */
    public void setChecked(boolean checked, int index) {
        // Builds a new oval drawable on each call. It has a green fill when checked and a
        // translucent dark fill otherwise, always with a 1 dp white ring. Example:
        // setChecked(true, 0) gives a green mark with no number.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(checked ? 0xFF2BB673 : 0x33000000);
        d.setStroke(DeviceUtils.dpToPx(1), Color.WHITE);
        checkView.setBackground(d);
        checkView.setText(checked && index > 0 ? String.valueOf(index) : "");
    }

    public void showCheck(boolean show) {
        // Hides the mark without changing its checked look.
        checkView.setVisibility(show ? VISIBLE : GONE);
    }

    /** A video's length in milliseconds; 0 hides it. */
    public void setDuration(long ms) {
        durationView.setVisibility(ms > 0 ? VISIBLE : GONE);
        // Text is set only for positive lengths, so a hidden label keeps its old text.
        if (ms > 0)
            durationView.setText(DateHelper.getDurationFromMill(ms));
    }
}
