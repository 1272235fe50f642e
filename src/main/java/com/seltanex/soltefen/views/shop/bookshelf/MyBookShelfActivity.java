/*
 * Adds to PlainTargetActivity one main-thread EventBus handler for PayGoShopMainEvent, and its
 * body is empty.
 */
package com.seltanex.soltefen.views.shop.bookshelf;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBookShelfActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayGoShopMainEvent event) {
    }
}
