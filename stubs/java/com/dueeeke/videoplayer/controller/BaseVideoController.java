/*
 * Stand-in for the dueeeke video player's controller base (com.dueeeke.videoplayer.controller):
 * a FrameLayout laid over a VideoView by VideoView.setVideoController. It holds control
 * components, passes them the player's states and progress, shows/hides them and toggles full
 * screen. setEnableOrientation only records the wish: this one does not follow the device sensor.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final List<IControlComponent> components = new ArrayList<>();
    private VideoView videoView;
    private boolean showing;
    private boolean enableOrientation;
    private int playState = VideoView.STATE_IDLE;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || !videoView.isPlaying()) return;
            int duration = (int) videoView.getDuration();
            int position = (int) videoView.getCurrentPosition();
            for (IControlComponent c : new ArrayList<>(components)) c.setProgress(duration, position);
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called by VideoView.setVideoController. */
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /** Adds each component and lays its view over the player. */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent c : components) addControlComponent(c, false);
    }

    /** A private component gets the states but its view is left where it is. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (component == null) return;
        if (!components.contains(component)) components.add(component);
        component.attach(this);
        View view = component.getView();
        if (!isPrivate && view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        component.onPlayStateChanged(playState);
        if (videoView != null) {
            component.onPlayerStateChanged(videoView.isFullScreen()
                    ? VideoView.PLAYER_FULL_SCREEN : VideoView.PLAYER_NORMAL);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        for (IControlComponent c : new ArrayList<>(components)) c.onVisibilityChanged(true);
    }

    public void hide() {
        showing = false;
        for (IControlComponent c : new ArrayList<>(components)) c.onVisibilityChanged(false);
    }

    public void toggleFullScreen() {
        if (videoView == null) return;
        if (videoView.isFullScreen()) videoView.stopFullScreen();
        else videoView.startFullScreen();
    }

    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
    }

    /** Called by the VideoView on each play state change. */
    public void setPlayState(int playState) {
        this.playState = playState;
        for (IControlComponent c : new ArrayList<>(components)) c.onPlayStateChanged(playState);
        removeCallbacks(progressTick);
        if (videoView != null && videoView.isPlaying()) post(progressTick);
    }

    /** Called by the VideoView on each player state change. */
    public void setPlayerState(int playerState) {
        for (IControlComponent c : new ArrayList<>(components)) c.onPlayerStateChanged(playerState);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoView != null && videoView.isPlaying()) post(progressTick);
    }
}
