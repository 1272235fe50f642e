/*
 * A text view whose label is the recording length and whose left icon shows play or pause. Each
 * tap either creates a MediaPlayer that streams the audio URL asynchronously and starts once
 * prepared, or releases the one that exists. Completion, setup errors, new data and detaching from
 * the window all go through stop, which releases the player and restores the play icon.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

/**
 * A voice block of a diary: shows the recording's length; a tap plays it, another tap stops it.
 */
public class VoicePlayerView extends AppCompatTextView {

    private RichVoiceDataModel data;
    private MediaPlayer player;

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
        setOnClickListener(v -> toggle());
    }

    public void setData(RichVoiceDataModel data) {
        stop();
        this.data = data;
        // Any playback of the previous data was stopped first. The duration is treated as seconds;
        // for example, 75 becomes 75000 ms for the formatter.
        setText(DateHelper.getDurationFromMill(data.getDduration() * 1000L));
    }

    private void toggle() {
        // A non-null player means playback is preparing or running, so this tap acts as stop.
        if (player != null) {
            stop();
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(Global.getTHResourceUrl(data.audio_path));
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stop());
            player.prepareAsync();
            setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_pause, 0, 0, 0);
        } catch (Exception e) {
            // setDataSource can throw for a bad path; the half-built player is released and the
            // icon reset.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
