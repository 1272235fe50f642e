/*
 * A fragment declaring EventBus handlers for AVUploadActionEvent and AVVideoSwitchCameraEvent.
 * Each is delivered on the main thread while the fragment is registered.
 */
package com.seltanex.soltefen.views.upload.queue;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVVideoSwitchCameraEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AVVideoBaseFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadActionEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVVideoSwitchCameraEvent event) {
    }
}
