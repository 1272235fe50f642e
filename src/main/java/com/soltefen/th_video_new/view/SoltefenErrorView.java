package com.soltefen.th_video_new.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;

/**
 * Shown when the video fails; a tap tries it again.
 */
public class SoltefenErrorView extends TextView implements IControlComponent {

    private BaseVideoController controller;

    public SoltefenErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        setText(R.string.video_play_error);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (controller != null && controller.getVideoView() != null)
                controller.getVideoView().replay(false);
        });
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
