/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * The recorder's buttons. Each click reports to the ControlViewListener; a tap on the record
 * button asks for a photo, holding it for half a second starts (and releasing stops) a recording.
 */
public class ControlView extends FrameLayout {
    private static final long LONG_PRESS_MS = 500;

    public boolean debug_4_fake;
    public boolean hasRecordPiece;
    public View.OnTouchListener recordBtnTouchListener;

    public View confirmBtn, cancelBtn, aliyunRecordBtn, aliyunBack, aliyunDeleteRoot, aliyunSwitchCamera,
            ivReadyRecord, aliyunSwitchLight, aliyunSpeedBtn, aliyunRateBar, llBeautyFace, mLlFilterEffect,
            llGifEffect, aliyunRateQuarter, aliyunRateHalf, aliyunRateDouble, aliyunRateDoublePower2, aliyunRateOrigin;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ControlViewListener listener;
    private int recordState;
    private int cameraType;
    private FlashType flashType = FlashType.OFF;
    private boolean rateBarShown;
    private boolean readyRecord;
    private boolean recording;
    private int maxRecordDuration;
    private int navBarHeight;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        confirmBtn = button(v -> listener.onNextClick());
        cancelBtn = button(v -> listener.onCancelClick(hasRecordPiece));
        aliyunBack = button(v -> listener.onBackClick());
        aliyunDeleteRoot = button(v -> listener.onDeleteClick());
        aliyunSwitchCamera = button(v -> {
            cameraType = 1 - cameraType;
            listener.onCameraSwitch();
        });
        aliyunSwitchLight = button(v -> {
            flashType = flashType == FlashType.OFF ? FlashType.ON : FlashType.OFF;
            listener.onLightSwitch(flashType);
        });
        aliyunSpeedBtn = button(v -> {
            showOrHideRateBar(!rateBarShown);
            listener.onShowSpeedBar(rateBarShown);
        });
        aliyunRateBar = new View(context);
        aliyunRateQuarter = button(v -> listener.onRateSelect(RecordRate.VERY_FLOW.getRate()));
        aliyunRateHalf = button(v -> listener.onRateSelect(RecordRate.FLOW.getRate()));
        aliyunRateOrigin = button(v -> listener.onRateSelect(1f));
        aliyunRateDouble = button(v -> listener.onRateSelect(RecordRate.FAST.getRate()));
        aliyunRateDoublePower2 = button(v -> listener.onRateSelect(RecordRate.VERY_FAST.getRate()));
        llBeautyFace = button(v -> listener.onBeautyFaceClick());
        mLlFilterEffect = button(v -> listener.onFilterEffectClick());
        llGifEffect = button(v -> listener.onGifEffectClick());
        ivReadyRecord = button(v -> {
            readyRecord = !readyRecord;
            listener.onReadyRecordClick(readyRecord);
        });

        // Only this record button is added to the layout; every other control built above is a
        // View never attached to this layout, whereas the SDK's control view shows its buttons on
        // screen.
        aliyunRecordBtn = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        aliyunRecordBtn.setBackground(circle);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = size;
        addView(aliyunRecordBtn, lp);

        Runnable startRecord = () -> {
            recording = true;
            if (listener != null) {
                listener.onStartRecordClick();
            }
        };
        recordBtnTouchListener = (v, event) -> {
            if (listener == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.postDelayed(startRecord, LONG_PRESS_MS);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(startRecord);
                if (recording) {
                    recording = false;
                    listener.onStopRecordClick(event.getAction() == MotionEvent.ACTION_CANCEL);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onTakePhotoClick();
                }
            }
            return true;
        };
        aliyunRecordBtn.setOnTouchListener(recordBtnTouchListener);
    }

    private View button(View.OnClickListener onClick) {
        View v = new View(getContext());
        v.setOnClickListener(view -> {
            if (listener != null) {
                onClick.onClick(view);
            }
        });
        return v;
    }

    public void setControlViewListener(ControlViewListener listener) {
        this.listener = listener;
    }

    /**
     * The height is only stored here and nothing reads it, as also holds for maxRecordDuration and
     * recordState.
     */
    public void setHasNavBar(int navBarHeight) {
        this.navBarHeight = navBarHeight;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public void setHasRecordPiece(boolean hasRecordPiece) {
        this.hasRecordPiece = hasRecordPiece;
    }

    public void setMaxRecordDuration(int maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void resetRecordVtnTouchListener(View.OnTouchListener touchListener) {
        aliyunRecordBtn.setOnTouchListener(touchListener);
    }

    public void showOrHideRightControlBtns(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        aliyunSwitchCamera.setVisibility(visibility);
        aliyunSwitchLight.setVisibility(visibility);
        aliyunSpeedBtn.setVisibility(visibility);
        ivReadyRecord.setVisibility(visibility);
    }

    public void showOrHideRateBar(boolean show) {
        rateBarShown = show;
        aliyunRateBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** While an effect panel is up the buttons hide, and the host is told. */
    public void setEffectSelViewShow(boolean show) {
        aliyunRecordBtn.setVisibility(show ? GONE : VISIBLE);
        EventBus.getDefault().post(new CameraEffectViewShowEvent(show));
    }
}
