/*
 * Draws a round camera button made of a white ring around a filled circle, both scaled by a
 * progress value. setProgress stores the value and invalidates, and onDraw recomputes every size
 * and colour from it. At progress 0 the ring is 60dp wide with a 4dp stroke. At 1 it is 80dp wide
 * with a 10dp stroke, and the fill takes the bb_pink-based colour and shadow.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.svideo.recorder.util.ColorUtil;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class BBCameraBtn extends View {
    private static final int UN_BORDER_WIDTH = DeviceUtils.dpToPx(60);
    private static final int UN_BORDER_STROKE_WIDTH = DeviceUtils.dpToPx(4);
    private static final int BORDER_WIDTH = DeviceUtils.dpToPx(80);
    private static final int BORDER_STROKE_WIDTH = DeviceUtils.dpToPx(10);

    /**
     * Not clamped, so values outside 0..1 extrapolate the sizes past both ends.
     */
    private float progress = 1;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BBCameraBtn(Context context) {
        super(context);
        init();
    }

    public BBCameraBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBCameraBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAlpha(0.8f);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.RED);
        fillPaint.setShadowLayer(DeviceUtils.dpToPx(4), 0, DeviceUtils.dpToPx(2), ResourceUtils.getColorResource(R.color.bb_pink));
        // Shadow layers on shapes need software rendering, so the view is drawn on a software
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint);

        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setDither(true); // 设置防抖动
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setPathEffect(new CornerPathEffect(30));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圈
        arcPaint.setColor(Color.WHITE);
        // Linear interpolation: progress 0.5 gives 4 + 6 × 0.5 = 7dp of stroke.
        arcPaint.setStrokeWidth(UN_BORDER_STROKE_WIDTH + ((BORDER_STROKE_WIDTH - UN_BORDER_STROKE_WIDTH) * progress));
        // Ring side length. For example, progress 0.5 gives 60 + 0.5 × 20 = 70dp.
        int width = (int) (UN_BORDER_WIDTH + (progress * (BORDER_WIDTH - UN_BORDER_WIDTH)));
        int x0 = (getWidth() - width) / 2;
        // The vertical offset reuses the horizontal one, so the ring is centred only when the view
        // is square.
        int y0 = x0;
        int x1 = x0 + width;
        int y1 = y0 + width;
        // Inset by half the stroke so the whole stroke stays inside the width × width square.
        RectF rectf = new RectF(x0 + arcPaint.getStrokeWidth() / 2, y0 + arcPaint.getStrokeWidth() / 2, x1 - arcPaint.getStrokeWidth() / 2, y1 - arcPaint.getStrokeWidth() / 2);
        canvas.drawArc(rectf, 0, 360, false, arcPaint);

        // Shadow radius and offset scale with progress, so there is no shadow at 0. The colour
        // comes from ColorUtil.computeGradientColor with white, bb_pink and progress.
        fillPaint.setShadowLayer(DeviceUtils.dpToPx(4) * progress, 0, DeviceUtils.dpToPx(2) * progress, ColorUtil.computeGradientColor(Color.WHITE, ResourceUtils.getColorResource(R.color.bb_pink), progress));
        fillPaint.setColor(ColorUtil.computeGradientColor(Color.WHITE, ResourceUtils.getColorResource(R.color.bb_pink), progress));
        // Integer px arithmetic. The radius runs from (60 − 16) / 2 = 22dp at progress 0 to (80 −
        // 20) / 2 + 1 = 41dp at progress 1.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ((UN_BORDER_WIDTH - UN_BORDER_STROKE_WIDTH * 4) / 2) + progress * ((BORDER_WIDTH - BORDER_STROKE_WIDTH * 2) / 2 + DeviceUtils.dpToPx(1) - (UN_BORDER_WIDTH - UN_BORDER_STROKE_WIDTH * 4) / 2), fillPaint);
    }
}
