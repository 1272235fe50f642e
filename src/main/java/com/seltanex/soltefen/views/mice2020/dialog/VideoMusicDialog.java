/*
 * Lets the user choose background music for the video being edited and set the mix volumes.
 * showDialog hands over the editor activity and a callback. initView then reads the current
 * volumes from that activity, loads the trending list and listens for EventBus events until
 * dismissal. Both tabs share listCallback, which refills tracks and redraws the list. A tapped row
 * or a posted BBMusicServerBean goes through pick, which highlights the track, downloads it if
 * needed and passes it to use, where it gets an effect and is applied to the activity and reported
 * to the callback.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import velvenor.freedom.os.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The editor's music sheet: trending (tab 1) and favourite (tab 2) tracks from the server, the
 * original-sound and music volumes, and the track's start point. A picked track (downloaded first),
 * or a local file posted as BBMusicServerBean, is applied to the editor.
 */
public class VideoMusicDialog extends VideoBaseDialog {
    @BindView(R.id.music_dialog_album_root) ViewGroup albumRoot;
    @BindView(R.id.video_music_empty) View emptyView;
    @BindView(R.id.video_music_rv) RecyclerView rv;
    @BindView(R.id.music_cut_btn) ImageView cutBtn;
    @BindView(R.id.music_tab1_sd) View tab1SD;
    @BindView(R.id.music_tab2_sd) View tab2SD;
    @BindView(R.id.music_tab1_btn) TextView tab1;
    @BindView(R.id.music_tab2_btn) TextView tab2;
    @BindView(R.id.os_seekbar) SeekBar osSB;
    @BindView(R.id.sound_seekbar) SeekBar soundSB;
    @BindView(R.id.music_cut_root) ViewGroup cutRoot;
    @BindView(R.id.music_cut_title) TextView cutTitle;
    @BindView(R.id.music_cut_time1) TextView cutTime1;
    @BindView(R.id.music_cut_time2) TextView cutTime2;
    @BindView(R.id.music_cut_rv) RecyclerView cutRV;
    @BindView(R.id.music_cut_process_root) ViewGroup progressRoot;
    @BindView(R.id.music_cut_pb_root) ViewGroup pbRoot;
    @BindView(R.id.music_cut_pb) ProgressBar pb;

    /**
     * Called once per dismissal with a null Message; its return value is ignored.
     */
    public Handler.Callback dismissListener;
    /**
     * activity and callback are set only by showDialog, before show(), because initView and every
     * apply path read activity.
     */
    private MiceBeautifyMainActivity activity;
    private BBSimpleCallback<BBMusicServerAudio> callback;
    /**
     * Rows of Adapter; showTracks replaces the whole content on every list response, whether it
     * succeeded or failed.
     */
    private final List<BBMusicServerAudio> tracks = new ArrayList<>();
    /**
     * The last picked track, highlighted in the list by reference; pick sets it and nothing in
     * this class clears it.
     */
    private BBMusicServerAudio current;

    public static VideoMusicDialog showDialog(FragmentManager fm, MiceBeautifyMainActivity activity, BBSimpleCallback<BBMusicServerAudio> callback) {
        VideoMusicDialog dialog = new VideoMusicDialog();
        dialog.activity = activity;
        dialog.callback = callback;
        dialog.show(fm);
        return dialog;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.video_music_dialog;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Registered for the dialog's lifetime so onEvent can receive local-file picks; onDismiss
        // unregisters.
        EventBus.getDefault().register(this);
        rv.setLayoutManager(new LinearLayoutManager(root.getContext()));
        rv.setAdapter(new Adapter());
        // The bars start at the activity's current volumes; their listeners are attached
        // afterwards, and SeekListener ignores non-user changes anyway.
        osSB.setProgress(activity.getMainStreamVolume());
        soundSB.setProgress(activity.getMusicVolume());
        osSB.setOnSeekBarChangeListener(new SeekListener(true));
        soundSB.setOnSeekBarChangeListener(new SeekListener(false));
        // The cut panel starts hidden, and the trending tab opens first and loads its list.
        cutRoot.setVisibility(View.GONE);
        tab1Click(tab1);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Matches the register call in initView, so no later BBMusicServerBean reaches a closed
        // dialog.
        EventBus.getDefault().unregister(this);
        if (dismissListener != null)
            dismissListener.handleMessage(null);
    }

    private void showTracks(BBMusicServerAPI api) {
        tracks.clear();
        if (api != null && api.getList() != null)
            tracks.addAll(api.getList());
        // A null response, a null list or an empty list all end with emptyView shown, as after a
        // failed load.
        emptyView.setVisibility(tracks.isEmpty() ? View.VISIBLE : View.GONE);
        rv.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shared by both tabs: each response goes through showTracks whichever tab sent it, and a
     * failure clears the list.
     */
    private final THDataCallback<BBMusicServerAPI> listCallback = new THDataCallback<BBMusicServerAPI>() {
        @Override
        public void dataLoadSuccess(int code, BBMusicServerAPI data) {
            showTracks(data);
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            showTracks(null);
        }
    };

    /**
     * Marks tab 1 selected, shows its indicator and requests the trending list; the old rows stay
     * until the response arrives.
     */
    void tab1Click(View v) {
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab1SD.setVisibility(View.VISIBLE);
        tab2SD.setVisibility(View.INVISIBLE);
        MediaProcessFactory.getMusicTrending(listCallback);
    }

    void tab2Click(View v) {
        tab1.setSelected(false);
        tab2.setSelected(true);
        tab1SD.setVisibility(View.INVISIBLE);
        tab2SD.setVisibility(View.VISIBLE);
        MediaProcessFactory.getMusicFavorites(listCallback);
    }

    /**
     * Opens only once a track has been picked. The first time shown is getL_start_tus() divided by
     * 1,000,000 (5,000,000 divides to 5); the second is getDuration() unscaled.
     */
    void cutEditClick(View v) {
        if (current == null)
            return;
        cutTitle.setText(current.getTitle());
        cutTime1.setText(String.valueOf(current.getL_start_tus() / 1000000));
        cutTime2.setText(String.valueOf(current.getDuration()));
        cutRoot.setVisibility(View.VISIBLE);
    }

    void cutCancelClick(View v) {
        cutRoot.setVisibility(View.GONE);
    }

    /**
     * Applies current straight to the activity, without the download check in pick and without
     * notifying callback as use does; current is set whenever cutEditClick opened the panel.
     */
    void cutDoneClick(View v) {
        cutRoot.setVisibility(View.GONE);
        activity.applyMusic(current);
    }

    /** A track not on disk yet is downloaded first; it is applied if still picked. */
    private void pick(BBMusicServerAudio audio) {
        // current is set first so the highlight moves at once and the download callback below can
        // tell whether this track is still the pick.
        current = audio;
        rv.getAdapter().notifyDataSetChanged();
        // Local music, or a file already at the final path, needs no download.
        if (audio.isLocalMusic() || FileUtils.isFileExists(audio.getFinalLocalFilePath())) {
            use(audio);
            return;
        }
        VideoResourceHelper.INSTANCE.getLocalResFromServer(audio, (res, state, info, progress) -> {
            // Only state 200 applies, and only if no other track was picked meanwhile: pick A,
            // then B before A's download ends, and A's completion is ignored. Any other state
            // applies nothing, though the row stays highlighted.
            if (state == 200 && current == audio)
                use(audio);
        });
    }

    private void use(BBMusicServerAudio audio) {
        // The EffectBean is built once per audio object, from its id and local path, and reused on
        // later picks of that same object.
        if (audio.getL_effect() == null) {
            EffectBean effect = new EffectBean();
            effect.setId(audio.getFId());
            effect.setPath(audio.getFinalLocalFilePath());
            audio.setL_effect(effect);
        }
        // The activity receives the track first, then the optional callback is told.
        activity.applyMusic(audio);
        if (callback != null)
            callback.onCallback(audio);
    }

    /**
     * Delivered on the main thread so pick can touch the list; a posted bean takes the same path
     * as a row tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBMusicServerBean bean) {
        pick(bean.audio);
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * true sends progress to the original-sound volume, false to the music volume.
         */
        private final boolean originalSound;

        SeekListener(boolean originalSound) {
            this.originalSound = originalSound;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user are forwarded; programmatic setProgress changes are not
            // written back to the activity.
            if (!fromUser)
                return;
            // The music volume is set with the picked track's effect id, or with null before any
            // pick.
            if (originalSound)
                activity.setMainStreamVolume(progress);
            else
                activity.setMusicVolume(current == null ? null : current.getEffectId(), progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The item layout's root is a TextView; the anonymous ViewHolder subclass is needed because
     * RecyclerView.ViewHolder is abstract.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_music_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BBMusicServerAudio audio = tracks.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(audio.getTitle());
            // Highlights by identity with current, so after a list reload the new objects for the
            // same track are not highlighted.
            tv.setSelected(audio == current);
            // The listener is rebound on every bind, so a recycled row picks the audio it now
            // shows.
            tv.setOnClickListener(v -> pick(audio));
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }
}
