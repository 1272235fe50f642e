/*
 * Adds to PlainTargetActivity one main-thread EventBus handler for PayGoShopMainEvent, and its
 * body is empty.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageOrderActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayGoShopMainEvent event) {
    }
}
