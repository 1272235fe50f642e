/*
 * Lets a subclass choose whether the screen fades by overriding getPendingTransitionStyle; both
 * onCreate and finish read that choice, so opening and closing use the same style.
 */
package com.seltanex.soltefen.base.activity;

import android.os.Bundle;

/**
 * A screen that picks how it slides in and out.
 */
public abstract class AppCompatBaseActivity extends ActivityBase {

    public enum PendingTransitionStyle {
        /** The system's default animation. */
        Default,
        /** Fades in and out. */
        AnimFade
    }

    protected PendingTransitionStyle getPendingTransitionStyle() {
        return PendingTransitionStyle.Default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default overrides nothing and keeps the system animation.
        if (getPendingTransitionStyle() == PendingTransitionStyle.AnimFade) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The override has to follow finish to replace the closing animation.
        if (getPendingTransitionStyle() == PendingTransitionStyle.AnimFade) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
