/*
 * Draws `total` dots in a row centred in the view, the one at `selection` white and the others
 * translucent white. Each setter stores its value and invalidates the view, so the next draw uses
 * it.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one filled.
 */
public class SwitchPoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int total;
    private int selection;

    public SwitchPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setSelection(int position) {
        this.selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 4;
        // Centres the row on the view's width. With total 3, a 6px radius (gap 24) and width 100,
        // the dots sit at x = 26, 50 and 74. A selection outside 0..total-1 leaves every dot
        // translucent.
        float x = (getWidth() - (total - 1) * gap) / 2;
        for (int i = 0; i < total; i++, x += gap) {
            paint.setColor(i == selection ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
