/*
 * Builds one SpannableStringBuilder from pieces added in order. Each append records in lastStart
 * where the newest piece begins, and setUrl makes the range from there to the current end a link.
 * Spaces and images add one space character, and a span then draws over it in place of the text. A
 * link reads the colour and bold fields each time it is drawn, so values set after setUrl apply to
 * earlier links as well.
 */
package com.seltanex.soltefen.helper;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Builds styled text piece by piece: text, links on the last piece, spaces and inline images.
 */
public class SpanUtils {

    /**
     * create returns this same builder, so anything appended after create also changes text
     * already handed out.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * After appendSpace or appendImage this points at their single space, so a following setUrl
     * links only that character.
     */
    private int lastStart;
    /**
     * Boxed so that null can mean the colour from super.updateDrawState is kept.
     */
    private Integer urlColor;
    private boolean urlBold;

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils setUrlColor(int color) {
        urlColor = color;
        return this;
    }

    public SpanUtils setUrlBold(boolean bold) {
        urlBold = bold;
        return this;
    }

    /** Makes the last appended piece a link, in the link colour and weight set before. */
    public SpanUtils setUrl(String url) {
        // Example: append("Hi ") then append("site") leaves lastStart 3 and length 7, so the link
        // covers indexes 3 to 7; EXCLUSIVE_EXCLUSIVE keeps later appends out of it.
        builder.setSpan(new URLSpan(url) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (urlColor != null) ds.setColor(urlColor);
                // Set after super, because the base URLSpan turns underlining on.
                ds.setUnderlineText(false);
                if (urlBold) ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** An empty gap of the given width in dp. */
    public SpanUtils appendSpace(final int dp) {
        // Converted once, so the gap keeps this pixel width from then on.
        final int px = DeviceUtils.dpToPx(dp);
        lastStart = builder.length();
        builder.append(" ");
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // Only the width is given and fm is left alone, so the line height comes from the
                // font.
                return px;
            }

            // Draws nothing, which leaves the gap empty.
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            }
        }, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** An inline drawable; align is an ImageSpan alignment (0 bottom, 1 baseline, 2 center). */
    public SpanUtils appendImage(int drawableRes, int align) {
        lastStart = builder.length();
        builder.append(" ");
        // Built with the application instance, not an activity.
        builder.setSpan(new ImageSpan(BaseApplication.getInstance(), drawableRes, align), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
