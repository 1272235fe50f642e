/*
 * Holds three EventBus subscribers. MemberAddEvent and VIPM2YAutoFixEvent are delivered on the
 * main thread. PurchaseEvent has no thread mode, so it runs on whatever thread posts it.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIP_PolicyV2_DetailPresenter {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VIPM2YAutoFixEvent event) {
    }

    @Subscribe
    public void onEvent(PurchaseEvent event) {
    }
}
