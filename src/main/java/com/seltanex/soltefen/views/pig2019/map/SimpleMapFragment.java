/*
 * Declares three greenrobot EventBus subscriber methods: upload-finished and map-update events on
 * the main thread, map refresh on a background thread; the bus delivers them only while this
 * fragment is registered.
 */
package com.seltanex.soltefen.views.pig2019.map;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.pig2019.map.event.RefreshMapMomentEvent;
import com.seltanex.soltefen.views.pig2019.map.event.UpdateMapMomentEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleMapFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMapMomentEvent event) {
    }

    /**
     * BACKGROUND mode runs on the posting thread when posted off the main thread, otherwise on the
     * bus's background thread, so code here must not touch views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RefreshMapMomentEvent event) {
    }
}
