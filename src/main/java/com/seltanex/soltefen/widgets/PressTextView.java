package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that dims while pressed.
 */
public class PressTextView extends AppCompatTextView {

    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean dimmed;
    private float keptAlpha;

    /** Dims on press and gives back the alpha it had (a layout's or caller's) on release. */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed() != dimmed) {
            dimmed = isPressed();
            if (dimmed) keptAlpha = getAlpha();
            setAlpha(dimmed ? 0.5f : keptAlpha);
        }
    }
}
