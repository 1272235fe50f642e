package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * The ruled lines under the lines of a diary text.
 */
public class TextViewDrawLineHelper {

    /** Extra space between text lines, in pixels. */
    public static final int rich_text_line_space = DeviceUtils.dpToPx(10);

    public static Paint getDrawStrokeLinePaint(int color, float strokeWidth, boolean dashed) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        if (dashed) {
            paint.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 4, strokeWidth * 2}, 0));
        }
        return paint;
    }
}
