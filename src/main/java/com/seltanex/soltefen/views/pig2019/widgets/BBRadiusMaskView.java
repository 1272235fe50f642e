/*
 * Draws its mask in the colour and corner radius given by setColorAndRadius, which takes the
 * radius first and then the colour. Each draw rebuilds one path from the full view rectangle plus
 * a rounded rectangle of the same bounds.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Rounds the corners of the view under it by painting the area outside a rounded rectangle in
 * the background colour.
 */
public class BBRadiusMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int radius;

    public BBRadiusMaskView(Context context) {
        super(context);
    }

    public void setColorAndRadius(int radius, int color) {
        this.radius = radius;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // EVEN_ODD turns the inner rounded rectangle into a hole, so only the four corner pieces
        // outside it are painted; with radius 0 the shapes match and nothing shows.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
