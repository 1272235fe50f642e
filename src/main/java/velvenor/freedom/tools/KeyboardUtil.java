package velvenor.freedom.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes over a screen, with its height.
 */
public class KeyboardUtil {

    public interface OnKeyboardListener {
        void onKeyboardChange(boolean isOpen, int keyboardHeight);
    }

    /** Measures the part of the root the keyboard covers after each layout. */
    public static void setKeyboardListerToView(Activity activity, View root, OnKeyboardListener listener) {
        final int[] barHeight = {Integer.MAX_VALUE};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getRootView().getHeight() - visible.bottom;
            barHeight[0] = Math.min(barHeight[0], covered);
            int keyboard = covered - barHeight[0];
            listener.onKeyboardChange(keyboard > 0, keyboard);
        });
    }
}
