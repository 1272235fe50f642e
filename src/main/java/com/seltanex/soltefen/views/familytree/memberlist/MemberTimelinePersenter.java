/*
 * Holds the timeline activity and acts on it from EventBus handlers run on the main thread. It
 * reads ui.adapter, ui.mRV and ui.mMember directly, so it must be registered only after the
 * activity has set all three; MemberTimelineActivity does this at the end of initActivityBaseView
 * and unregisters it in onDestroy, before the adapter's presenter is recycled. Each handler is an
 * onEvent overload chosen by the posted event's class.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.models.event.THSystemDialogEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.familytree.events.AccountTurnOverEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyCloseDrawerEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabySearchActivityEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps a member's timeline in step: stored events are read again, content changes reload it, the
 * member's own changes retitle or close it, and a link's event is scrolled to. The other events
 * it is indexed for have nothing to act on in this screen (no ads, search or drawer).
 */
public class MemberTimelinePersenter {
    private final MemberTimelineActivity ui;

    public MemberTimelinePersenter(MemberTimelineActivity ui) {
        this.ui = ui;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDBEvent event) {
        // Reloads from storage using the adapter's own baby id, which the adapter was built with
        // from the member's id.
        ui.adapter.getPresenter().asyncLoadFromDB(ui.adapter.getBabyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) {
        ui.adapter.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        ui.adapter.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADHomeListGetEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabySearchActivityEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyDateJumpDialog event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // A null member is ignored; e.g. an update for another member's id leaves the title
        // unchanged.
        if (event.member != null && ui.mMember.getMId().equals(event.member.getMId()))
            ui.setTitle(event.member.getMDisplayName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountTurnOverEvent event) {
        // Closes regardless of which member is shown.
        ui.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        // A null memberId never equals the shown id, so that event leaves the screen open.
        if (ui.mMember.getMId().equals(event.memberId))
            ui.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyCloseDrawerEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyScrollToEvent event) {
        // Only a position of zero or more scrolls; a negative result leaves the list where it is.
        int position = ui.adapter.getEventPosition(event.eventId);
        if (position >= 0)
            ui.mRV.scrollToPosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THSystemDialogEvent event) {
    }
}
