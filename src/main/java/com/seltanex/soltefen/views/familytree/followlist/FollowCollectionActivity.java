/*
 * Activity that subscribes on the main thread to three events: a new follow, a member deletion and
 * a family-relation refresh success, each matched to its handler by parameter type.
 */
package com.seltanex.soltefen.views.familytree.followlist;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
/**
 * The people the user follows.
 */
public class FollowCollectionActivity extends PlainTargetActivity {
    /**
     * ThreadMode.MAIN makes EventBus deliver on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFollowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
    }
}
