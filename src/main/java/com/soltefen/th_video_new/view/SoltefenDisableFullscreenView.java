package com.soltefen.th_video_new.view;

import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Keeps the player out of full screen: whenever it enters full screen, it is taken back.
 */
public class SoltefenDisableFullscreenView extends View implements IControlComponent {

    private BaseVideoController controller;

    public SoltefenDisableFullscreenView(Context context) {
        super(context);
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
    public void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_FULL_SCREEN && controller != null)
            post(() -> controller.toggleFullScreen());
    }
}
