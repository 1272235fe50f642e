/*
 * Adds to PlainTargetActivity one main-thread EventBus handler for UpdateMomentContentEvent, and
 * its body is empty.
 */
package com.seltanex.soltefen.views.search;

import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) {
    }
}
