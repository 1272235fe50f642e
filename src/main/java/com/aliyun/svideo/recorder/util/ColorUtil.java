package com.aliyun.svideo.recorder.util;

import android.graphics.Color;

public class ColorUtil {
    /**
     * The colour a fraction of the way from start to end, channel by channel (alpha included).
     */
    public static int computeGradientColor(int startColor, int endColor, float fraction) {
        return Color.argb(
                (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction),
                (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction),
                (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction),
                (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction));
    }
}
