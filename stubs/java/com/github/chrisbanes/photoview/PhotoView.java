/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), the zoomable ImageView. This one is a
 * plain ImageView that does not zoom: getScale() is always 1, setZoomable only records the flag.
 * A tap (a click) calls the OnPhotoTapListener with the tap's place relative to the shown photo.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnPhotoTapListener photoTapListener;
    private boolean zoomable = true;
    private float lastTouchX;
    private float lastTouchY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
        if (listener != null) {
            setClickable(true);
        }
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /** No zoom here, so the scale never leaves 1. */
    public float getScale() {
        return 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (photoTapListener == null) {
            return handled;
        }
        RectF shown = new RectF(0, 0, getWidth(), getHeight());
        Drawable d = getDrawable();
        if (d != null && !d.getBounds().isEmpty()) {
            shown.set(d.getBounds());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
        }
        float x = shown.width() > 0 ? (lastTouchX - shown.left) / shown.width() : 0f;
        float y = shown.height() > 0 ? (lastTouchY - shown.top) / shown.height() : 0f;
        photoTapListener.onPhotoTap(this, x, y);
        return true;
    }
}
