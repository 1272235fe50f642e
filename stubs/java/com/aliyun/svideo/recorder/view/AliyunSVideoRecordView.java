/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.recorder.bean.BBVideos;
import com.aliyun.svideo.recorder.bean.ClickTakeEffectEvent;
import com.aliyun.svideo.recorder.bean.ControlBtnsShowOrHideEvent;
import com.aliyun.svideo.recorder.bean.RenderingMode;
import com.aliyun.svideo.recorder.bean.ShortVideoFinishRecordEvent;
import com.aliyun.svideo.recorder.bean.ShortVideoStartRecordEvent;
import com.aliyun.svideo.recorder.bean.ShowFilterDialogEvent;
import com.aliyun.svideo.recorder.view.control.ControlView;
import com.aliyun.svideo.recorder.view.control.ControlViewListener;
import com.aliyun.svideo.recorder.view.control.FlashType;
import com.aliyun.svideo.recorder.view.countdown.AlivcCountDownView;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera: a black preview with the recorder's buttons. A photo is a plain grey JPEG written to
 * a file before the photo callback; a recording records nothing but reports its start and stop.
 */
public class AliyunSVideoRecordView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    public Handler.Callback initCallback;
    public Handler.Callback flingListener;
    public Handler.Callback takeVideoStopListener;
    public OnTakePhotoListener mTakePhotoListener;
    public AlivcCountDownView.OnCountDownFinishListener otherCountDownFinishListener;
    public ControlView mControlView;

    /** A fling to the left asks for the next filter (what 1), to the right for the previous (-1). */
    public GestureDetector.OnGestureListener focusListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingListener != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                Message msg = Message.obtain();
                msg.what = velocityX < 0 ? 1 : -1;
                flingListener.handleMessage(msg);
            }
            return true;
        }
    };

    private FragmentActivity activity;
    private SurfaceView surfaceView;
    private boolean background = true;
    private OnFinishListener completeListener;
    private EffectFilter filter;

    public interface OnTakePhotoListener {
        void onPhotoTaken(String path, int rotation);
    }

    public interface OnFinishListener {
        void onComplete(String path, int duration);
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public AliyunSVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, focusListener);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /** Touches on the preview: one finger goes to focusListener's gestures, two or more to the scale listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            scaleGestureDetector.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * These recorder settings are ignored in this stub, while the real view hands them to its
     * recorder to shape the video it records.
     */
    public void setRatioMode(int ratioMode) {
    }

    public void setResolutionMode(int resolutionMode) {
    }

    public void setRenderingMode(RenderingMode renderingMode) {
    }

    public void setGop(int gop) {
    }

    public void setVideoQuality(VideoQuality quality) {
    }

    public void setVideoCodec(VideoCodecs codec) {
    }

    public void setHasNavBar(int navBarHeight) {
    }

    public void setCompleteListener(OnFinishListener listener) {
        this.completeListener = listener;
    }

    public void setFaceTrackModePath() {
    }

    public void applyFilter(EffectFilter filter) {
        // The filter is kept but never drawn on any frame.
        this.filter = filter;
    }

    /** Builds the preview and buttons, then reports that the recorder is ready. */
    public void h3cFastInit() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mControlView = new ControlView(getContext());
        mControlView.setControlViewListener(new RecorderControls());
        addView(mControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (initCallback != null) {
            initCallback.handleMessage(Message.obtain());
        }
    }

    public SurfaceView getRecorderSurface() {
        return surfaceView;
    }

    public boolean isBackground() {
        return background;
    }

    public void onResume() {
        background = false;
    }

    public void onPause() {
        background = true;
    }

    public void onStop() {
        background = true;
    }

    /**
     * No camera is opened in this stub, while the real view starts the camera preview on its
     * recorder surface.
     */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void destroyRecorder() {
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A pinch changes nothing here, while the real view zooms the camera.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private long recordStartMs;

    /** Writes the recording's file (no frames are recorded) and posts it as the recorded video. */
    private void finishRecording() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BBVideos videos = new BBVideos();
        videos.getClipList().add(new BBClip(file.getAbsolutePath(), 0, (System.currentTimeMillis() - recordStartMs) * 1000L));
        EventBus.getDefault().post(videos);
    }

    private void takePhoto() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The photo is always 720×1280, whatever ratio or resolution mode was set.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            bitmap.recycle();
        }
        if (mTakePhotoListener != null) {
            mTakePhotoListener.onPhotoTaken(file.getAbsolutePath(), 0);
        }
    }

    private class RecorderControls implements ControlViewListener {
        @Override
        public void onBackClick() {
        }

        @Override
        public void onCancelClick(boolean hasRecordPiece) {
        }

        @Override
        public void onNextClick() {
        }

        @Override
        public void onStartRecordClick() {
            recordStartMs = System.currentTimeMillis();
            EventBus.getDefault().post(new ShortVideoStartRecordEvent());
            EventBus.getDefault().post(new ControlBtnsShowOrHideEvent(false));
        }

        @Override
        public boolean onStopRecordClick(boolean cancel) {
            EventBus.getDefault().post(new ControlBtnsShowOrHideEvent(true));
            EventBus.getDefault().post(new ShortVideoFinishRecordEvent());
            if (takeVideoStopListener != null) {
                takeVideoStopListener.handleMessage(Message.obtain());
            }
            if (!cancel) {
                finishRecording();
            }
            return true;
        }

        @Override
        public void onTakePhotoClick() {
            takePhoto();
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onChangeAspectRatioClick(int aspectRatio) {
        }

        @Override
        public void onMusicClick() {
        }

        @Override
        public void onBeautyFaceClick() {
        }

        @Override
        public void onCameraSwitch() {
        }

        @Override
        public void onRaceDebug(boolean enableDebug) {
        }

        @Override
        public void onLightSwitch(FlashType type) {
        }

        @Override
        public void onRateSelect(float rate) {
        }

        @Override
        public void onShowSpeedBar(boolean show) {
        }

        @Override
        public void onAnimFilterClick() {
        }

        @Override
        public void onGifEffectClick() {
            EventBus.getDefault().post(new ClickTakeEffectEvent());
        }

        @Override
        public void onReadyRecordClick(boolean ready) {
        }

        @Override
        public void onFilterEffectClick() {
            EventBus.getDefault().post(new ShowFilterDialogEvent());
        }
    }
}
