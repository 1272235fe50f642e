package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import com.seltanex.soltefen.models.event.OnViewDestroyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RichVoiceViewHolder {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnViewDestroyEvent event) {
    }
}
