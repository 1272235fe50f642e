/*
 * Flips a view like a card in two 3D rotation halves. The first quarter-turn speeds up until the
 * view is edge-on. The listener is then told to swap the content. A second quarter-turn slows down
 * until the view faces forward again. The rotation centre comes from the view's size at
 * construction, and after the second half starts the instance drops its view, so each instance
 * runs one flip.
 */
package com.seltanex.soltefen.views.auth.loading.dlg.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class SwitchZoneAnimation {
    private View mView;
    private Rotate3dAnimation mAnim;
    private int depthZ = 400;
    /**
     * Milliseconds for each half, so a full flip takes 400 ms.
     */
    private int duration = 200;
    private int centerX, centerY;
    private float fromDegrees;
    private float toDegrees;
    private float fromDegress2;
    private float toDegrees2;
    private SwitchZoneAnimListener mListener;

    /**
     * A null child leaves mView null, which turns start() into a no-op. Before layout, getWidth()
     * and getHeight() return 0, which puts the centre at (0,0).
     */
    public SwitchZoneAnimation(View child) {
        if(child == null)
            return;
        mView = child;
        centerX = mView.getWidth() / 2;
        centerY = child.getHeight() / 2;
    }

    public SwitchZoneAnimation setListener(SwitchZoneAnimListener listener) {
        mListener = listener;

        return this;
    }

    public void start(boolean isFrontDirection) {
        if(mView == null)
            return;

        // A call made while the first half is still running is ignored, so flips cannot stack.
        if(mAnim != null && mAnim.hasStarted() && !mAnim.hasEnded())
            return;

        // Front runs 0 to 90 and then 270 to 360, and back mirrors it with 360 to 270 and then 90
        // to 0. Either way the content swap happens while the view is edge-on.
        if(isFrontDirection) {
            fromDegrees = 0.0f;
            toDegrees = 90.0f;
            fromDegress2 = 270.0f;
            toDegrees2 = 360.0f;
        }
        else {
            fromDegrees = 360.0f;
            toDegrees = 270.0f;
            fromDegress2 = 90.0f;
            toDegrees2 = 0.0f;
        }
        mAnim = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, true);
        mAnim.setDuration(duration);
        mAnim.setFillAfter(true);
        mAnim.setInterpolator(new AccelerateInterpolator());
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap runs before the second half starts, so the new content is what turns
                // into view.
                if(mListener != null)
                    mListener.onViewNeedChange();

                Rotate3dAnimation rotateAnim = new Rotate3dAnimation(fromDegress2, toDegrees2, centerX, centerY, depthZ, false);
                rotateAnim.setDuration(duration);
                rotateAnim.setFillAfter(true);
                rotateAnim.setInterpolator(new DecelerateInterpolator());
                mView.startAnimation(rotateAnim);

                // Once the view is cleared, any later start() on this instance returns at once.
                mListener = null;
                mView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });
        mView.startAnimation(mAnim);
    }

    public interface SwitchZoneAnimListener {
        void onViewNeedChange();
    }
}
