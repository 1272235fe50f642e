package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.event.OnViewDestroyEvent;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A voice note of a diary: its length, a tap plays it. It stops when the screen that shows it is
 * destroyed (OnViewDestroyEvent).
 */
public class RichVoiceViewHolder extends RichBaseViewHolder<RichVoiceDataModel> {

    private final VoicePlayerView mPlayer;

    public RichVoiceViewHolder(View itemView) {
        super(itemView);
        mPlayer = itemView.findViewById(R.id.rich_voice_player);
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindData(RichVoiceDataModel data) {
        super.bindData(data);
        mPlayer.setData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnViewDestroyEvent event) {
        mPlayer.stop();
        EventBus.getDefault().unregister(this);
    }
}
