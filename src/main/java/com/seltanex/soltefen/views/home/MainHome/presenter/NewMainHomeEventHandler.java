/*
 * Gathers the home screen's EventBus handlers, one onEvent overload per event type. EventBus picks
 * the overload by the parameter's class, so each overload needs a distinct event type. Every
 * handler runs on the main thread except the BabyDeleteEvent one, and every handler body is empty,
 * so receiving these events changes nothing here. Handlers are called only while an instance is
 * registered with EventBus.
 */
package com.seltanex.soltefen.views.home.MainHome.presenter;

import com.seltanex.soltefen.models.event.BabyDeleteEvent;
import com.seltanex.soltefen.models.event.BabyEditEvent;
import com.seltanex.soltefen.models.event.BabySwitchEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.home.MainHome.event.HomeListDiaryGuideFocusGetEvent;
import com.seltanex.soltefen.views.home.MainHome.event.RebuildNavBarData;
import com.seltanex.soltefen.views.home.MainHome.event.RemoveRecommendUploadEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ShowDeleteDialogEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabySearchActivityEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.HomepageRefreshBabyListEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.UploadBirthdayPhotosEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMainHomeEventHandler {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BabySwitchEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BabyEditEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomepageRefreshBabyListEvent event) {
    }

    /**
     * ThreadMode.BACKGROUND runs this off the main thread: inline when the event is posted from a
     * background thread, otherwise on EventBus's background thread. Any view work added here must
     * be passed back to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(BabyDeleteEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabySearchActivityEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RebuildNavBarData event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadBirthdayPhotosEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDeleteDialogEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveRecommendUploadEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListDiaryGuideFocusGetEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
    }
}
