/*
 * Lets a ViewPager be pulled past its first or last page to ask for the neighbouring event's data.
 * onTouchEvent tracks a drag from ACTION_DOWN and moves the whole view by half the finger
 * distance, capped at MAX_DRAG_LENGTH, reporting the fraction through onTHScrollTo. Released at
 * the cap, it sets loading and calls the listener; otherwise it animates back. While loading, or
 * after setCanScrollToChangeable(false), every touch goes to the plain ViewPager, so the owner
 * must call resetLoadingState once the data arrives or fails.
 */
package com.seltanex.soltefen.views.album.big;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * A pager that, past its first or last page, follows the finger up to MAX_DRAG_LENGTH; let go
 * there, it asks its listener for the neighbouring data (first page: next, last page: previous)
 * and waits in that place until resetLoadingState.
 */
public class AlbumBigPhotoViewPager extends ViewPager {

    public static final float MAX_DRAG_LENGTH = DeviceUtils.dpToPx(80);

    public interface THScrollListener {
        /** -1..1: how far past an end it is pulled. */
        void onTHScrollTo(float p);

        void onTHScrollToNextPage();

        void onTHScrollToPreviousPage();
    }

    private THScrollListener mListener;
    private boolean canScrollToChange = true;
    private boolean loading;
    private boolean pulling;
    private float downX;

    public AlbumBigPhotoViewPager(Context context) {
        super(context);
    }

    public AlbumBigPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTHScrollListener(THScrollListener listener) {
        mListener = listener;
    }

    public void setCanScrollToChangeable(boolean canScrollToChange) {
        this.canScrollToChange = canScrollToChange;
    }

    /** Ends the wait for the neighbouring data and slides back into place. */
    public void resetLoadingState() {
        loading = false;
        animate().translationX(0).setDuration(200).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An empty or missing adapter has no end to pull past, and during loading the view stays
        // where it was released.
        if (!canScrollToChange || loading || getAdapter() == null || getAdapter().getCount() == 0)
            return super.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - downX;
                // With one page, index 0 is also the last, so a right drag counts as atStart and a
                // left drag as atEnd.
                boolean atStart = getCurrentItem() == 0 && dx > 0;
                boolean atEnd = getCurrentItem() == getAdapter().getCount() - 1 && dx < 0;
                if (atStart || atEnd) {
                    pulling = true;
                    // Half the finger distance, clamped both ways. For example, with
                    // MAX_DRAG_LENGTH at 160 px, a 100 px drag gives t = 50 and reports about
                    // 0.31, and any drag of 320 px or more stays at the cap.
                    float t = Math.max(-MAX_DRAG_LENGTH, Math.min(MAX_DRAG_LENGTH, dx / 2));
                    setTranslationX(t);
                    if (mListener != null)
                        mListener.onTHScrollTo(t / MAX_DRAG_LENGTH);
                    return true;
                } else if (pulling) {
                    pulling = false;
                    setTranslationX(0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Passed on so the ViewPager also ends its own gesture.
                    super.onTouchEvent(ev);
                    float t = getTranslationX();
                    // Only a completed lift at the full cap loads; a cancel or a shorter pull
                    // springs back.
                    if (Math.abs(t) >= MAX_DRAG_LENGTH && mListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        loading = true;
                        if (t > 0)
                            mListener.onTHScrollToNextPage();
                        else
                            mListener.onTHScrollToPreviousPage();
                    } else {
                        animate().translationX(0).setDuration(200).start();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
