/*
 * Draws a row of thumbnails between two handle gutters with a cut window over it, and turns drags
 * into new cut times on the BBClip it was given. setData asks the fetcher for one thumbnail per
 * slot and redraws as each arrives. onDraw maps the clip's cut start and end from µs to x, and
 * touch moves the nearer edge back through the inverse mapping. Each accepted move changes the
 * clip in place and reports to cutListener, and the end of a drag asks it to refresh. After
 * recycle the view draws nothing and ignores touch.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.seltanex.soltefen.app.Constants;
import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * A strip of video thumbnails with a cut window whose two edges are dragged to set the clip's cut
 * start and end (µs). The window keeps between MIN and MAX_CLIP_DURATION_LIMIT (ms) of the clip.
 */
public class BeautifyClipCutView extends View {

    public interface ClipCutListener {
        void onClipDragging(boolean isDragStartTime, BBClip bean);

        void needRefreshClipCutState(BBClip bean);
    }

    public ClipCutListener cutListener;
    /**
     * Upper bound in ms on the window length; a move that would make it longer is ignored.
     */
    public long MAX_CLIP_DURATION_LIMIT = Long.MAX_VALUE;
    /**
     * Lower bound in ms, 0 unless set; BeautifyClipProcessView sets 1100.
     */
    private long MIN_CLIP_DURATION_LIMIT = 0;
    /** Width of the cut window, in px. */
    public int cutingViewWidth;

    /**
     * Width of each handle gutter; the strip starts one handle width from the left edge and ends
     * one before the right.
     */
    private final int handleWidth = DeviceUtils.dpToPx(15);
    private final Paint paint = new Paint();
    private BBClip clip;
    private AliyunIThumbnailFetcher fetcher;
    private Bitmap[] thumbs;
    /**
     * Edge moved by the current drag: true for start, false for end, null when no ACTION_DOWN
     * began a drag.
     */
    private Boolean draggingStart;

    public BeautifyClipCutView(Context context) {
        super(context);
    }

    public BeautifyClipCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMIN_CLIP_DURATION_LIMIT(long limit) {
        MIN_CLIP_DURATION_LIMIT = limit;
    }

    /** Width of the thumbnail strip between the two handles, in px. */
    public int getThumbStripWidth() {
        // Before layout getWidth() is 0, so the width is estimated as the screen less 40dp, the
        // 20dp padding BeautifyClipProcessView puts on each side.
        int width = getWidth() > 0 ? getWidth() : DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40);
        // At least 1, so the divisions by this width in setData, xToTime and timeToX never divide
        // by zero.
        return Math.max(1, width - 2 * handleWidth);
    }

    public void setData(int index, BBClip clip, AliyunIThumbnailFetcher fetcher) {
        // One slot per VIDEO_THUMB_WIDTH px, at least one; each time is the middle of its slot,
        // e.g. 4 slots over a 10000 ms clip give step 2500 and times 1250, 3750, 6250, 8750.
        int count = Math.max(1, getThumbStripWidth() / Constants.VIDEO_THUMB_WIDTH);
        // A step of at least 1 ms keeps the times apart for clips shorter in ms than the slot
        // count.
        long step = Math.max(1, clip.getDuration("MS") / count);
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            times[i] = i * step + step / 2;
        }
        setData(index, clip, fetcher, times);
    }

    /** times: the thumbnail times in ms, one per slot of the strip. */
    public void setData(int index, BBClip clip, AliyunIThumbnailFetcher fetcher, long[] times) {
        this.clip = clip;
        this.fetcher = fetcher;
        // Slots stay null, and are skipped by onDraw, until their thumbnail arrives.
        thumbs = new Bitmap[times.length];
        if (fetcher != null) {
            for (int i = 0; i < times.length; i++) {
                final int slot = i;
                fetcher.requestThumbnailImage(new long[]{times[i]}, new AliyunIThumbnailFetcher.OnThumbnailCompletionListener() {
                    @Override
                    public void onThumbnailReady(Bitmap bitmap, long time) {
                        // Drops a thumbnail that arrives after recycle() cleared the array, or
                        // whose slot lies past its end.
                        if (thumbs != null && slot < thumbs.length) {
                            thumbs[slot] = bitmap;
                            // postInvalidate works from any thread, so the redraw is queued
                            // whatever thread the fetcher answers on.
                            postInvalidate();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
            }
        }
        invalidate();
    }

    /**
     * With clip null, onDraw and onTouchEvent return at once and late thumbnails are dropped;
     * setData must run again before reuse.
     */
    public void recycle() {
        thumbs = null;
        clip = null;
        fetcher = null;
    }

    private float timeToX(long timeUS) {
        // µs to px: with 45px handles, a 900px strip and a 10 s clip, a cut start at 2.5 s lands
        // at 45 + 0.25 × 900 = 270. The max(1) guards a zero duration.
        return handleWidth + (float) timeUS / Math.max(1, clip.getDuration()) * getThumbStripWidth();
    }

    private long xToTime(float x) {
        // Inverse of timeToX, clamped to the strip, so a touch over the left gutter gives 0 and
        // one over the right gives the full duration.
        float fraction = Math.min(1f, Math.max(0f, (x - handleWidth) / getThumbStripWidth()));
        return (long) (fraction * clip.getDuration());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clip == null) {
            return;
        }
        int w = getThumbStripWidth();
        int h = getHeight();
        if (thumbs != null && thumbs.length > 0) {
            // Integer slot width; the few px left over by the division stay empty at the right end
            // of the strip.
            int slot = w / thumbs.length;
            for (int i = 0; i < thumbs.length; i++) {
                if (thumbs[i] != null) {
                    canvas.drawBitmap(thumbs[i], null, new Rect(handleWidth + i * slot, 0, handleWidth + (i + 1) * slot, h), null);
                }
            }
        }
        float left = timeToX(clip.getCutStartTime());
        float right = timeToX(clip.getCutEndTime());
        // Set only as a side effect of drawing, so it lags a change of cut times until the next
        // onDraw.
        cutingViewWidth = (int) (right - left);
        paint.setColor(0x99000000);
        // Dims the strip outside the window; the white handles sit just outside its edges, the
        // start handle ending at left and the end handle starting at right.
        canvas.drawRect(handleWidth, 0, left, h, paint);
        canvas.drawRect(right, 0, handleWidth + w, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left - handleWidth, 0, left, h, paint);
        canvas.drawRect(right, 0, right + handleWidth, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clip == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toStart = Math.abs(event.getX() - timeToX(clip.getCutStartTime()));
                float toEnd = Math.abs(event.getX() - timeToX(clip.getCutEndTime()));
                // The edge nearer the touch is taken; at equal distance the start wins.
                draggingStart = toStart <= toEnd;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no drag begun by ACTION_DOWN is consumed but ignored.
                if (draggingStart == null) {
                    return true;
                }
                long time = xToTime(event.getX());
                if (draggingStart) {
                    long length = clip.getCutEndTime() - time;
                    // Length is in µs, divided by 1000 and truncated to compare with the ms
                    // limits: with MIN 1100, the end at 5000000 µs and the start dragged to
                    // 4000000, 1000 < 1100, so the move is ignored and the edge stays put rather
                    // than snapping to the limit. While the minimum is positive, crossing the
                    // other edge gives a negative length and is rejected too.
                    if (length / 1000 < MIN_CLIP_DURATION_LIMIT || length / 1000 > MAX_CLIP_DURATION_LIMIT) {
                        return true;
                    }
                    clip.setCutStartTime(time);
                } else {
                    long length = time - clip.getCutStartTime();
                    if (length / 1000 < MIN_CLIP_DURATION_LIMIT || length / 1000 > MAX_CLIP_DURATION_LIMIT) {
                        return true;
                    }
                    clip.setCutEndTime(time);
                }
                invalidate();
                // Reports every accepted move while the finger is down, with which edge moved.
                if (cutListener != null) {
                    cutListener.onClipDragging(draggingStart, clip);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag begun by ACTION_DOWN asks for a refresh, even if no move was
                // accepted.
                if (draggingStart != null && cutListener != null) {
                    cutListener.needRefreshClipCutState(clip);
                }
                draggingStart = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
