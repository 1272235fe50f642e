package com.seltanex.soltefen.helper;

import android.view.animation.Interpolator;

/**
 * Fast at both ends and slow in the middle: the motion decelerates into the midpoint, then
 * accelerates away from it.
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        float x = 2 * t - 1;
        return (x * x * x + 1) / 2;
    }
}
