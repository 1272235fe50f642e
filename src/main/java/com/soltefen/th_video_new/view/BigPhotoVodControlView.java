package com.soltefen.th_video_new.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;

import java.util.Locale;

/**
 * Drives a play bar that lives outside the player (its views video_control_play_btn,
 * video_control_seek_bar and video_control_time_tv): play/pause, seeking and "position / total".
 */
public class BigPhotoVodControlView implements IControlComponent {

    private final ImageView playBtn;
    private final SeekBar seekBar;
    private final TextView timeTV;
    private BaseVideoController controller;
    private int totalTime;

    public BigPhotoVodControlView(Context context, ViewGroup controlBar) {
        playBtn = controlBar.findViewById(R.id.video_control_play_btn);
        seekBar = controlBar.findViewById(R.id.video_control_seek_bar);
        timeTV = controlBar.findViewById(R.id.video_control_time_tv);
        playBtn.setOnClickListener(v -> {
            VideoView videoView = controller != null ? controller.getVideoView() : null;
            if (videoView == null)
                return;
            if (videoView.isPlaying())
                videoView.pause();
            else if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED)
                videoView.resume();
            else
                videoView.start();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser)
                    setTimeText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (controller != null && controller.getVideoView() != null)
                    controller.getVideoView().seekTo(bar.getProgress());
            }
        });
        setTotalTime(0);
    }

    /** Milliseconds, known from the moment before the player has the file. */
    public void setTotalTime(int ms) {
        totalTime = ms;
        seekBar.setMax(Math.max(ms, 1));
        seekBar.setProgress(0);
        setTimeText(0);
    }

    private void setTimeText(int position) {
        timeTV.setText(format(position) + " / " + format(totalTime));
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        playBtn.setImageResource(playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_BUFFERING
                || playState == VideoView.STATE_BUFFERED ? R.drawable.video_control_pause : R.drawable.video_control_play);
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED || playState == VideoView.STATE_IDLE) {
            seekBar.setProgress(0);
            setTimeText(0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (duration > 0 && duration != totalTime) {
            totalTime = duration;
            seekBar.setMax(duration);
        }
        seekBar.setProgress(position);
        setTimeText(position);
    }
}
