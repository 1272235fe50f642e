/*
 * Shows and hides the soft keyboard for a given view through the system input method service.
 */
package com.seltanex.soltefen.base.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard for a given view.
 */
public class ActivityBaseHelper {

    public static void showInput(Context context, View view) {
        // Focus comes first, because the keyboard attaches to the focused view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Any view in the window works, since only its window token is used.
     */
    public static void hideSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
