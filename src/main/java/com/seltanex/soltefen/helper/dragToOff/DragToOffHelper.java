/*
 * Puts a black FrameLayout over the activity's content view, with a full-size ImageView that loads
 * the url. It starts at scale 0.3, pivoted on the thumbnail's centre, and grows to full size in
 * 200 ms. A touch listener moves the photo up and down with the finger and, on release, either
 * closes the overlay or slides the photo back. The overlay field is the shared state: it is
 * non-null while a photo is shown, and close and handleBackPressed act on it.
 */
package com.seltanex.soltefen.helper.dragToOff;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

/**
 * Shows one photo full screen over the activity, grown from the tapped thumbnail's spot. Dragging
 * it far enough, a tap or back closes it.
 */
public class DragToOffHelper {

    private final Activity activity;
    private FrameLayout overlay;
    private float downY;

    public DragToOffHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showSinglePhoto(ImageView from, String url) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        ImageView photo = new ImageView(activity);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        overlay.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoaderHelper.getInstance().show(url, photo);

        int[] fromPos = new int[2];
        int[] contentPos = new int[2];
        from.getLocationInWindow(fromPos);
        content.getLocationInWindow(contentPos);
        // The pivot is in the overlay's own coordinates: the thumbnail's window position minus the
        // content's, plus half its size. Example: thumbnail at (100, 400), 200 by 100, with
        // content at (0, 80), gives pivot (200, 370).
        overlay.setPivotX(fromPos[0] - contentPos[0] + from.getWidth() / 2f);
        overlay.setPivotY(fromPos[1] - contentPos[1] + from.getHeight() / 2f);
        overlay.setScaleX(0.3f);
        overlay.setScaleY(0.3f);
        overlay.animate().scaleX(1f).scaleY(1f).setDuration(200).start();

        overlay.setOnTouchListener((v, e) -> {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen Y is used, because the photo's own coordinates shift while it is
                    // translated.
                    downY = e.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Only the photo moves, and the black overlay stays in place.
                    photo.setTranslationY(e.getRawY() - downY);
                    return true;
                case MotionEvent.ACTION_UP:
                    // A drag of over a quarter of the screen, or a tap, closes the photo.
                    float dy = Math.abs(e.getRawY() - downY);
                    // Example: overlay height 2000 gives a threshold of 500. A move of 600 closes
                    // the photo, 5 counts as a tap and closes it, and 200 slides back in 150 ms.
                    if (dy > v.getHeight() / 4f || dy < 10) {
                        close();
                    } else {
                        photo.animate().translationY(0).setDuration(150).start();
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    /** True when a shown photo was closed, so the back press is used up. */
    public boolean handleBackPressed() {
        // Null when nothing is shown or the photo is already closed, so the activity handles back
        // itself.
        if (overlay == null) {
            return false;
        }
        close();
        return true;
    }

    private void close() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        // Cleared so that the next back press is no longer used up here.
        overlay = null;
    }
}
