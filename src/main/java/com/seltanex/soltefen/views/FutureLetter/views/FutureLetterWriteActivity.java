/*
 * A PlainTargetActivity subscribed to PostTimeCapsuleEvent on the main thread; EventBus picks this
 * handler by its parameter type, and its body is empty.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FutureLetterWriteActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostTimeCapsuleEvent event) {
    }
}
