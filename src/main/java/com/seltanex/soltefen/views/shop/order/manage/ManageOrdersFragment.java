/*
 * Fragment with an empty EventBus handler for OrderStateChangedEvent, run on the posting thread
 * since no mode is given.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent;

import org.greenrobot.eventbus.Subscribe;

public class ManageOrdersFragment extends Fragment {

    @Subscribe
    public void onEvent(OrderStateChangedEvent event) {
    }
}
