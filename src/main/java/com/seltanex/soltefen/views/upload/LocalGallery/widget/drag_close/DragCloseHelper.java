package com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag down to close a full-screen viewer: the child view follows the finger and shrinks while
 * the listener fades the rest; let go past a fifth of the screen height to close, else it springs
 * back. The listener may veto a drag (intercept) before it starts.
 */
public class DragCloseHelper {
    private static final float CLOSE_RATIO = 0.2f;

    public interface DragCloseListener {
        /** True keeps the gesture from the helper. */
        boolean intercept();

        void dragStart();

        /** progress goes from 1 (not moved) towards 0. */
        void dragging(float progress);

        void dragCancel();

        void dragClose(boolean byDrag);
    }

    private final int touchSlop;
    private boolean shareElementMode;
    private View parentV;
    private View childV;
    private DragCloseListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragCloseHelper(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** In share-element mode the dragged view stays where it was let go, for the return transition. */
    public void setShareElementMode(boolean shareElementMode) {
        this.shareElementMode = shareElementMode;
    }

    public void setDragCloseViews(View parentV, View childV) {
        this.parentV = parentV;
        this.childV = childV;
    }

    public void setDragCloseListener(DragCloseListener listener) {
        this.listener = listener;
    }

    /** Returns true when the event belongs to a drag. */
    public boolean handleEvent(MotionEvent ev) {
        if (listener == null || parentV == null || childV == null)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging) {
                    if (ev.getPointerCount() > 1 || dy <= touchSlop || Math.abs(dx) > dy || listener.intercept())
                        return false;
                    dragging = true;
                    listener.dragStart();
                }
                float progress = 1 - Math.min(1f, Math.max(0f, dy) / Math.max(1, parentV.getHeight()));
                childV.setTranslationX(dx);
                childV.setTranslationY(dy);
                childV.setScaleX(Math.max(0.5f, progress));
                childV.setScaleY(Math.max(0.5f, progress));
                listener.dragging(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                    return false;
                dragging = false;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getRawY() - downY > parentV.getHeight() * CLOSE_RATIO;
                if (!close || !shareElementMode) {
                    childV.setTranslationX(0);
                    childV.setTranslationY(0);
                    childV.setScaleX(1);
                    childV.setScaleY(1);
                }
                if (close)
                    listener.dragClose(true);
                else
                    listener.dragCancel();
                return true;
            default:
                return dragging;
        }
    }
}
