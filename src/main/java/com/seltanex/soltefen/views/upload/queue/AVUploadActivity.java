/*
 * An activity on the shared plain-target base that declares EventBus handlers for
 * AVUploadActionEvent and AVUploadingEvent. Each is delivered on the main thread while the
 * activity is registered.
 */
package com.seltanex.soltefen.views.upload.queue;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AVUploadActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadActionEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadingEvent event) {
    }
}
