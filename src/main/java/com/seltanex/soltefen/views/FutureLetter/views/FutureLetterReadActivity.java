/*
 * A PlainTargetActivity with main-thread subscribers for SaveTimeCapsuleEvent and
 * FutureLetterClickMoreEvent. EventBus picks the onEvent overload by parameter type, and both
 * bodies are empty.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.event.FutureLetterClickMoreEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FutureLetterReadActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveTimeCapsuleEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterClickMoreEvent event) {
    }
}
