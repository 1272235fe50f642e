/*
 * Holds main-thread EventBus subscribers for list expand, list collapse and single-event edit
 * events. EventBus delivers these only while an instance of this class is registered.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import com.seltanex.soltefen.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.SingleEventEditEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTagHelper {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListExpandEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListCollapsEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SingleEventEditEvent event) {
    }
}
