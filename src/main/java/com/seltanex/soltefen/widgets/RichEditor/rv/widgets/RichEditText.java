/*
 * Adds configurable line spacing and ruled lines to RichEditTextBase. init adds lineSpace pixels
 * to every line, and onDraw draws a line under each laid-out line, once setPaint has given a
 * paint, before the text is drawn on top.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A diary paragraph: text with extra line spacing and, once a paint is set, a ruled line under
 * each line.
 */
public class RichEditText extends RichEditTextBase {

    private Paint linePaint;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int lineSpace) {
        setLineSpacing(lineSpace, 1f);
    }

    public void setPaint(Paint paint) {
        linePaint = paint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (linePaint != null && getLayout() != null) {
            int left = getPaddingLeft();
            int right = getWidth() - getPaddingRight();
            for (int i = 0; i < getLineCount(); i++) {
                // Half the extra spacing is taken off each line bottom, so the rule sits between
                // lines. For example, a line bottom of 60, top padding of 8 and extra spacing of
                // 10 put it at y 63.
                float y = getLayout().getLineBottom(i) + getPaddingTop() - getLineSpacingExtra() / 2;
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        super.onDraw(canvas);
    }
}
