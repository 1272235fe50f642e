package com.seltanex.soltefen.views.pig2019.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent;
import com.seltanex.soltefen.views.mice2020.events.ShowUploadMenuEvent;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineAICloseEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Timeline tab: the hint bar, then the current member's events under the member strip. Content
 * changes reload the timeline, member and badge changes redraw the strip.
 */
public class MiceTimelineFragment extends Fragment {
    private NotificationHintView mHintView;
    private RecyclerView mRV;
    private Pig2019AlbumTimelineAdapter adapter;

    public static MiceTimelineFragment newInstance() {
        return new MiceTimelineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mice_timeline_fragment, container, false);
        mHintView = root.findViewById(R.id.mice_timeline_hint_view);
        mRV = root.findViewById(R.id.mice_timeline_rv);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Pig2019AlbumTimelineAdapter();
        mRV.setAdapter(adapter);
        EventBus.getDefault().register(this);
        reload();
        Pig2019InviteMsgHelper.getInstance().loadRequests(this::refreshHeader);
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        adapter.getPresenter().recycle();
        super.onDestroyView();
    }

    private void reload() {
        String memberId = MemberProvider.getInstance().getCurrentSelectedMemberId();
        mHintView.setMemberId(memberId);
        THHintManager.getInstance().queryServerHintSlack(memberId);
        adapter.reload();
    }

    private void refreshHeader() {
        adapter.refreshMembers();
    }

    private void scrollToTop() {
        mRV.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimelineFamilyMembersEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshTimelineHeaderEvent event) { adapter.notifyItemRangeChanged(0, 2); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestProcessEvent event) { Pig2019InviteMsgHelper.getInstance().loadRequests(this::refreshHeader); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowUploadMenuEvent event) { scrollToTop(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMainBadgeEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent event) { Pig2019InviteMsgHelper.getInstance().loadRequests(this::refreshHeader); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatBadgeEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeAlbumDescEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiaryUploadedEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAndToTopEvent event) {
        reload();
        scrollToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THServerHintNotifyEvent event) { adapter.notifyItemChanged(adapter.getItemCount() - 1); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserRatedEvent event) { adapter.notifyItemChanged(adapter.getItemCount() - 1); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineReloadDataFromDBEvent event) { adapter.getPresenter().asyncLoadFromDB(adapter.getBabyId()); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        refreshHeader();
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        refreshHeader();
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchCurrentMemberEvent event) {
        refreshHeader();
        reload();
        scrollToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADHomeListGetEvent event) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineAICloseEvent event) { adapter.setMultiBar(null); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyDateJumpDialog event) { scrollToTop(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyScrollToEvent event) {
        for (int i = 0; i < adapter.getPresenter().getTimelineDataCount(); i++) {
            if (adapter.getPresenter().getTimelineData().get(i) instanceof MemberTimelineEvent
                    && event.eventId != null && event.eventId.equals(((MemberTimelineEvent) adapter.getPresenter().getTimelineData().get(i)).getData().id)) {
                mRV.scrollToPosition(i + 2);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) { scrollToTop(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListJumpToEvent event) { scrollToTop(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAlbumNavEvent event) { }
}
