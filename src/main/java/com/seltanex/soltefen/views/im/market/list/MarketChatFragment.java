/*
 * Fragment of the market chat list; it subscribes to StrangerListChangeEvent on the main thread,
 * and its handler takes no action.
 */
package com.seltanex.soltefen.views.im.market.list;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.views.im.market.StrangerListChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketChatFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StrangerListChangeEvent event) {
    }
}
