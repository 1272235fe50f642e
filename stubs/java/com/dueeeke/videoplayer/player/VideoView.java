/*
 * Stand-in for the dueeeke video player's VideoView (com.dueeeke.videoplayer.player): a
 * FrameLayout that plays one URL with android.media.MediaPlayer onto a TextureView, and reports
 * each change of play state (STATE_*) and player state (PLAYER_NORMAL / PLAYER_FULL_SCREEN) to
 * its OnStateChangeListeners and to its controller. Full screen moves this view into the
 * activity's content view and back; the MediaPlayer keeps playing across the move.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final TextureView textureView;
    private BaseVideoController controller;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private int seekOnPrepared;
    private int videoWidth;
    private int videoHeight;

    // Where this view sat before full screen.
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalSystemUi;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Playback always goes through android.media.MediaPlayer onto this TextureView, whereas
        // the library's VideoView chooses its player and its render view through replaceable
        // factories.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                if (player != null) player.setSurface(surface);
                fitVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
                fitVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                // Detached (e.g. while moving to full screen): keep playing without a picture.
                if (player != null) player.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
            this.controller.setVideoView(null);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setVideoView(this);
            controller.setPlayerState(playerState);
            controller.setPlayState(playState);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setPlayerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Opens the URL and plays it, or goes on from a pause. */
    public void start() {
        if (player != null && (playState == STATE_PREPARED || playState == STATE_PAUSED
                || playState == STATE_PLAYBACK_COMPLETED)) {
            player.start();
            setPlayState(STATE_PLAYING);
        } else if (player == null || playState == STATE_ERROR || playState == STATE_IDLE) {
            open(0);
        }
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (player != null && playState == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Plays the same URL again, from the start or from where it was. */
    public void replay(boolean resetPosition) {
        int position = resetPosition ? 0 : (int) getCurrentPosition();
        open(position);
    }

    public void release() {
        releasePlayer();
        if (isFullScreen()) stopFullScreen();
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_BUFFERED;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public long getDuration() {
        return player != null && playState != STATE_IDLE && playState != STATE_PREPARING
                && playState != STATE_ERROR ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null && playState != STATE_IDLE && playState != STATE_PREPARING
                && playState != STATE_ERROR ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (player != null && playState != STATE_IDLE && playState != STATE_PREPARING
                && playState != STATE_ERROR) {
            player.seekTo((int) position);
        }
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /** Moves this view over the whole activity; does nothing without an activity. */
    @SuppressWarnings("deprecation")
    public void startFullScreen() {
        Activity activity = findActivity(getContext());
        if (isFullScreen() || activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        normalParent = (ViewGroup) getParent();
        normalParams = getLayoutParams();
        normalIndex = normalParent != null ? normalParent.indexOfChild(this) : -1;
        if (normalParent != null) normalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View decor = activity.getWindow().getDecorView();
        normalSystemUi = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts this view back where it was before startFullScreen. */
    @SuppressWarnings("deprecation")
    public void stopFullScreen() {
        if (!isFullScreen()) return;
        Activity activity = findActivity(getContext());
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) {
            int index = Math.min(Math.max(normalIndex, 0), normalParent.getChildCount());
            if (normalParams != null) normalParent.addView(this, index, normalParams);
            else normalParent.addView(this, index);
        }
        if (activity != null) activity.getWindow().getDecorView().setSystemUiVisibility(normalSystemUi);
        normalParent = null;
        normalParams = null;
        setPlayerState(PLAYER_NORMAL);
    }

    protected void setPlayState(int state) {
        playState = state;
        setKeepScreenOn(isPlaying());
        if (controller != null) controller.setPlayState(state);
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayStateChanged(state);
    }

    protected void setPlayerState(int state) {
        playerState = state;
        if (controller != null) controller.setPlayerState(state);
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(state);
    }

    private void open(int startPosition) {
        releasePlayer();
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        seekOnPrepared = startPosition;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            setPlayState(STATE_PREPARED);
            if (seekOnPrepared > 0) p.seekTo(seekOnPrepared);
            p.start();
            setPlayState(STATE_PLAYING);
        });
        mp.setOnCompletionListener(p -> {
            if (p == player) setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player) setPlayState(STATE_ERROR);
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (p != player) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_BUFFERED);
            return false;
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            videoWidth = w;
            videoHeight = h;
            fitVideo();
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(url), headers);
            if (surface != null) mp.setSurface(surface);
            setPlayState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setPlayState(STATE_ERROR);
        }
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        player = null;
        videoWidth = 0;
        videoHeight = 0;
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }

    /** Letterboxes the picture inside the TextureView, keeping the video's aspect ratio. */
    private void fitVideo() {
        int w = textureView.getWidth();
        int h = textureView.getHeight();
        Matrix m = new Matrix();
        if (w > 0 && h > 0 && videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min((float) w / videoWidth, (float) h / videoHeight);
            m.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2f, h / 2f);
        }
        textureView.setTransform(m);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
