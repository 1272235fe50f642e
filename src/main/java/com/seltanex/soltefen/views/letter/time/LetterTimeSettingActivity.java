/*
 * Starts the letter time setting screen and subscribes to PostTimeCapsuleEvent through EventBus;
 * the handler's body is empty.
 */
package com.seltanex.soltefen.views.letter.time;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LetterTimeSettingActivity extends PlainTargetActivity {
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, LetterTimeSettingActivity.class));
    }

    /**
     * EventBus calls this only on a registered subscriber, and ThreadMode.MAIN delivers it on the
     * main thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostTimeCapsuleEvent event) {
    }
}
