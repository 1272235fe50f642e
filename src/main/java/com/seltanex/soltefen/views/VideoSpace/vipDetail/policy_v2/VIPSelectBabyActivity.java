/*
 * Activity that subscribes on the main thread to MemberAddEvent, which is delivered while the
 * activity is registered with EventBus.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPSelectBabyActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
    }
}
