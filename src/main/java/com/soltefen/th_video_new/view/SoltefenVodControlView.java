package com.soltefen.th_video_new.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.seltanex.soltefen.R;

/**
 * The play bar laid at the bottom of the player, shown and hidden with the controller.
 */
public class SoltefenVodControlView extends FrameLayout implements IControlComponent {

    private final View bar;
    private final BigPhotoVodControlView control;

    public SoltefenVodControlView(Context context) {
        super(context);
        bar = LayoutInflater.from(context).inflate(R.layout.video_control_bar, this, false);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        control = new BigPhotoVodControlView(context, (android.view.ViewGroup) bar);
        bar.setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(BaseVideoController controller) {
        control.attach(controller);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        bar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        control.onPlayStateChanged(playState);
    }

    @Override
    public void setProgress(int duration, int position) {
        control.setProgress(duration, position);
    }
}
