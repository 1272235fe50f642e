package com.seltanex.soltefen.base.listener;

import android.animation.Animator;

/**
 * An animation listener with one callback for its end, whether it finished or was cancelled.
 */
public class THAnimatorListener implements Animator.AnimatorListener {

    private boolean finished;

    public void onAnimationFinish(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        finished = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!finished) {
            finished = true;
            onAnimationFinish(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
