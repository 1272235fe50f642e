/*
 * The three setters only store state. Only setSelectedStateI calls invalidate, so a change made
 * through setVideoState or setCantUpload appears at the next redraw. onDraw paints over the image
 * the superclass has drawn. It reuses one Paint, and each step sets that Paint's style and colour
 * before it draws.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * A grid picture that draws, over the image, a video's duration (bottom right), a dimmed look for
 * a moment that can't be uploaded, and the multi-select mark (top right).
 */
public class VideoStateImageView extends AppCompatImageView {

    private String videoDuration;
    private boolean cantUpload;
    /** 1 selected, 0 not selected, -1 no mark. */
    private int selectedState = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoStateImageView(Context context) {
        super(context);
    }

    public VideoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The duration text of a video, or null for a picture. */
    public void setVideoState(String duration) {
        videoDuration = duration;
    }

    public void setCantUpload(boolean cantUpload) {
        this.cantUpload = cantUpload;
    }

    public void setSelectedStateI(int state) {
        selectedState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // A translucent white wash over the whole view dims the picture.
        if (cantUpload)
            canvas.drawColor(0x66FFFFFF);
        if (!TextUtils.isEmpty(videoDuration)) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(DeviceUtils.dpToPx(11));
            paint.setShadowLayer(2, 0, 0, Color.BLACK);
            // The text is right-aligned by subtracting its measured width, with 5dp of margin; the
            // baseline sits 5dp above the bottom edge.
            canvas.drawText(videoDuration, w - paint.measureText(videoDuration) - DeviceUtils.dpToPx(5), h - DeviceUtils.dpToPx(5), paint);
            // The shadow is removed so the mark's circles below are drawn without it.
            paint.clearShadowLayer();
        }
        if (selectedState >= 0) {
            float r = DeviceUtils.dpToPx(10);
            // The centre sits one radius plus 5dp in from the top and right edges; for example, at
            // density 2 on a 200px-wide view, r=20 and the margin is 10, so cx=170 and cy=30.
            float cx = w - r - DeviceUtils.dpToPx(5), cy = r + DeviceUtils.dpToPx(5);
            if (selectedState == 1) {
                // A selected item also darkens the whole picture and fills the circle green before
                // the white ring is stroked on top.
                canvas.drawColor(0x33000000);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF36C06E);
                canvas.drawCircle(cx, cy, r, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DeviceUtils.dpToPx(2));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
