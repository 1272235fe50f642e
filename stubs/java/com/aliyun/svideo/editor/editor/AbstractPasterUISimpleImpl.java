/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.editor;

import android.view.ViewGroup;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.BaseAliyunPasterView;

/**
 * A paster shown as a view over the preview: hit-test and move by the view's bounds, time window
 * from the controller (µs).
 */
public abstract class AbstractPasterUISimpleImpl {
    public AliyunPasterController mController;
    protected final BaseAliyunPasterView mPasterView;
    protected final AliyunIEditor mEditor;
    private boolean editCompleted = true;
    private boolean pasterRemoved;
    private final BoundaryCalculator boundaryCalculator = new BoundaryCalculator();
    private final AnimPlayerView animPlayerView = new AnimPlayerView();

    public AbstractPasterUISimpleImpl(BaseAliyunPasterView pasterView, AliyunPasterController controller, AliyunIEditor editor) {
        this.mPasterView = pasterView;
        this.mController = controller;
        this.mEditor = editor;
        pasterView.setTag(this);
    }

    public boolean isEditCompleted() {
        return editCompleted;
    }

    public void editTimeStart() {
        editCompleted = false;
    }

    public void editTimeCompleted() {
        editCompleted = true;
    }

    public boolean isPasterRemoved() {
        return pasterRemoved;
    }

    public void removePaster() {
        pasterRemoved = true;
        mController.setRemoved(true);
        if (mPasterView.getParent() != null) {
            ((ViewGroup) mPasterView.getParent()).removeView(mPasterView);
        }
    }

    public boolean contentContains(float x, float y) {
        return x >= mPasterView.getX() && x < mPasterView.getX() + mPasterView.getWidth()
                && y >= mPasterView.getY() && y < mPasterView.getY() + mPasterView.getHeight();
    }

    public void moveContent(float dx, float dy) {
        mPasterView.setTranslationX(mPasterView.getTranslationX() + dx);
        mPasterView.setTranslationY(mPasterView.getTranslationY() + dy);
    }

    public boolean isVisibleInTime(long time) {
        long start = mController.getPasterStartTime();
        return time >= start && time <= start + mController.getPasterDuration();
    }

    public BoundaryCalculator boundaryCalculator() {
        return boundaryCalculator;
    }

    public AnimPlayerView getAnimPlayerView() {
        return animPlayerView;
    }

    public static class BoundaryCalculator {
        public void setTopLimit(int limit) {
        }

        public void setBottomLimit(int limit) {
        }

        public void setLeftLimit(int limit) {
        }

        public void setRightLimit(int limit) {
        }
    }

    public static class AnimPlayerView {
        public void setPlayTime(long startTime, long endTime) {
        }
    }
}
