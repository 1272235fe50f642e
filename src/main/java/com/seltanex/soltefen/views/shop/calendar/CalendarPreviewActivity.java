/*
 * Closes itself when a FinishCalendarPreviewActivityEvent is posted, and is on the default
 * EventBus only between onCreate and onDestroy.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.os.Bundle;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.shop.calendar.event.FinishCalendarPreviewActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarPreviewActivity extends PlainTargetActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the parent tears down means no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishCalendarPreviewActivityEvent event) {
        // Main thread mode lets finish run safely whichever thread posts.
        finish();
    }
}
