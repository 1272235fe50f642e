/*
 * A fixed 16dp indicator that draws one of three states: a not-downloaded icon, that same icon
 * with a progress arc, or a downloaded icon. setProgress stores a fraction and forces the
 * downloading state, while setState switches the state directly; both redraw through invalidate.
 * init decodes the two bitmaps, sets up a stroke paint and computes the arc bounds once.
 */
package com.aliyun.svideo.recorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.record.R;

/**
 * 自定义的下载进度条
 */

public class BBPropsDownloadProgressBar extends View {


    private int state = STATE_UNDOWNLOAD;
    /**
     * Completion fraction, expected to be in 0..1; 360 * progress gives the sweep in degrees.
     */
    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public static final int STATE_UNDOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    /**
     * Static, so all instances share these bitmaps, and each new instance decodes and replaces
     * them.
     */
    private static Bitmap undownloadBmp;
    private static Bitmap downloadedBmp;

    public BBPropsDownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public BBPropsDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBPropsDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        undownloadBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.alivc_svideo_icon_download);
        downloadedBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.alivc_svideo_icon_downloaded);
        // 大小16dp
        paint.setDither(true);
        paint.setColor(Color.parseColor("#4cd964"));
        paint.setStrokeWidth(DeviceUtils.dip2px(getContext(), 1.7f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Insets the arc by half the stroke width on the left and top so the stroke stays inside
        // the view; the right and bottom edges sit at 16dp minus 0.5dp.
        rect.set(paint.getStrokeWidth() / 2f, paint.getStrokeWidth() / 2f, DeviceUtils.dip2px(getContext(), 16f) - DeviceUtils.dip2px(getContext(), .5f), DeviceUtils.dip2px(getContext(), 16f) - DeviceUtils.dip2px(getContext(), .5f));
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Any call to setProgress forces the downloading state, even after STATE_DOWNLOADED was
        // set.
        setState(STATE_DOWNLOADING);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always measures as a 16dp square, whatever the parent's measure specs.
        setMeasuredDimension(DeviceUtils.dip2px(getContext(), 16f), DeviceUtils.dip2px(getContext(), 16f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_UNDOWNLOAD:
                canvas.drawBitmap(undownloadBmp, 0, 0, paint);
                break;
            case STATE_DOWNLOADING:
                canvas.drawBitmap(undownloadBmp, 0, 0, paint);
                float sweepAngle = 360 * progress;
                // The arc starts at -90 degrees, the top, and sweeps clockwise; for example,
                // progress 0.25 gives a 90 degree arc from 12 to 3 o'clock. The +90 and -90 cancel
                // out.
                canvas.drawArc(rect, -90, sweepAngle + 90 - 90, false, paint);
                break;
            case STATE_DOWNLOADED:
                canvas.drawBitmap(downloadedBmp, 0, 0, paint);
                break;
        }
    }
}
