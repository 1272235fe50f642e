/*
 * Runs a sticker timing panel with three parts: a duration bar, a clip-cut preview whose trimmed
 * range sets the sticker's start time and duration, and a drag bar that scrubs the editor. setData
 * must run before any touch or button press, because every listener reads activity without a null
 * check. setData pauses playback, loads the first clip into the preview and starts a 100 ms poll
 * that moves the drag bar to follow the play position. Cancel, delete and save each leave the
 * special edit mode through the activity. Cancel also calls recycle, which stops the poll and
 * drops the activity reference.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BeautifyStickerProcessView extends LinearLayout {
    public BeautifyStickerProcessView(Context context) {
        super(context);
        init();
    }

    public BeautifyStickerProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyStickerProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @BindView(R.id.sticker_process_vdb)
    VideoDurationBar vdb;
    @BindView(R.id.sticker_process_bccv)
    BeautifyClipCutView previewView;
    @BindView(R.id.sticker_process_drag_bar)
    View dragBar;

    /**
     * Polling subscription started in setData. It is released before a new one starts and again in
     * recycle.
     */
    private Subscription timer;

    /**
     * Set by setData and cleared by recycle. The listeners and button handlers below dereference
     * it directly, so they depend on setData having run.
     */
    MiceBeautifyMainActivity activity;

    /**
     * Called from every constructor. It inflates the layout into this view and binds the annotated
     * fields before they are configured below.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_sticker_process_view, this);
        ButterKnife.bind(this);

        previewView.setMIN_CLIP_DURATION_LIMIT(1500);
        // When the trim range changes, the sticker starts at the cut start and lasts for the cut
        // length. For example, a cut from 2000 to 5000 gives a start of 2000 and a duration of
        // 3000.
        previewView.cutListener = new BeautifyClipCutView.ClipCutListener() {
            @Override
            public void needRefreshClipCutState(BBClip clip) {
                activity.getMSticker().mController.setPasterStartTime(clip.getCutStartTime());
                activity.getMSticker().mController.setPasterDuration(clip.getCutEndTime() - clip.getCutStartTime());
            }

            @Override
            public void onClipDragging(boolean isDragLeft, BBClip clip) {
                // While an edge is dragged, playback stays paused and the editor shows the frame
                // at the edge being moved.
                activity.getEditor().pause();
                activity.getEditor().seek(isDragLeft ? clip.getCutStartTime() : clip.getCutEndTime());
            }
        };

        // Returns true for every event so this view receives the whole gesture. A down event
        // pauses playback so the seeks during the move are not overridden by playback.
        findViewById(R.id.sticker_process_drag_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        activity.getEditor().pause();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The track width is the screen width less 42 dp. The bar's left margin is
                        // the finger's raw x less 11 dp, clamped to the range 0 to max.
                        int max = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(42);
                        int curMargin = (int) (event.getRawX() - DeviceUtils.dpToPx(11f));
                        if(curMargin < 0) {
                            curMargin = 0;
                        } else if(curMargin > max) {
                            curMargin = max;
                        }
                        ViewHelper.resetLayoutParams(dragBar)
                                .setLeftMargin(curMargin).requestLayout();

                        // Maps the margin linearly onto the timeline. With max 1000 px, a margin
                        // of 250 and a duration of 20000, it seeks to 5000.
                        long current = (long) ((float) curMargin/(float) max*activity.getEditor().getDuration());
                        activity.getEditor().seek(current);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Stores the activity, shows its sticker root and pauses playback. It then sets up the
     * duration bar and preview and replaces any running poll.
     */
    public void setData(MiceBeautifyMainActivity activity, BBResServerBean bean) {
        this.activity = activity;
        activity.stickerRoot.setVisibility(VISIBLE);
        activity.getEditor().pause();
        // The editor duration divided by 1000, truncated. For example, 15500 becomes 15.
        long duration = activity.getEditor().getDuration()/1000;

        vdb.setDuration(duration);

        // The preview covers the first clip of the entry bean, from 0 to the bean's cut duration.
        BBClip bbClip = new BBClip(activity.getEnterBean().videos.getClipList().get(0).getLocalPath(), 0, activity.getEnterBean().videos.getCutDuration(null));
        previewView.setData(0, bbClip, activity.getThumbnailFetcher());

        // Dropping the old subscription first keeps repeated setData calls from stacking several
        // pollers.
        releaseTimer();
        // Ticks are delivered on the main thread because refreshIndexCursor changes layout params.
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        refreshIndexCursor();
                    }
                });
    }

    @OnClick(R.id.sticker_process_cancel_btn)
    void clickCancel(View v) {
        cancelBtnClick();
    }

    @OnClick(R.id.sticker_process_delete_btn)
    public void clickDelete(View v) {
        if (activity.getMSticker() != null) {
            activity.getMSticker().removePaster();
        }
        activity.processSpecialEditMode(0);
    }

    @OnClick(R.id.sticker_process_save_btn)
    void clickSave(View v) {
        saveBtnClick();
    }

    /**
     * recycle runs last because play and processSpecialEditMode both still need activity.
     */
    public void cancelBtnClick() {
        play();
        activity.processSpecialEditMode(0);
        recycle();
    }

    /**
     * Same as cancel but keeps the poll and the activity reference alive.
     */
    public void saveBtnClick() {
        play();
        activity.processSpecialEditMode(0);
    }

    private void play() {
        activity.getEditor().play();
    }

    /**
     * Last applied position ratio. An unchanged ratio, such as while paused, skips the relayout.
     */
    private float latestRate;
    private void refreshIndexCursor() {
        if(activity.getEditor() == null) {
            return;
        }
        // The ratio of position to duration, e.g. 3000/12000 = 0.25. It is scaled by the same
        // track width the drag handler uses, so the bar lands where a drag to that time would put
        // it.
        float rate = (float)activity.getEditor().getCurrentPlayPosition()/activity.getEditor().getDuration();
        if(rate == latestRate) {
            return;
        } else {
            latestRate = rate;
        }
        int margin = (int) (rate*(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(42)));
        ViewHelper.resetLayoutParams(dragBar)
                .setLeftMargin(margin).requestLayout();
    }

    /**
     * Returns early when activity is already null, so a second call does nothing.
     */
    public void recycle() {
        if(activity == null) {
            return;
        }
        previewView.recycle();
        releaseTimer();
        activity = null;
    }

    /**
     * Can be called repeatedly; the field is nulled after unsubscribing.
     */
    public void releaseTimer() {
        if(this.timer != null) {
            this.timer.unsubscribe();
            this.timer = null;
        }
    }
}
