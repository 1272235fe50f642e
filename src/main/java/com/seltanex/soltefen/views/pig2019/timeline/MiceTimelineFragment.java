/*
 * onCreateView builds the list, the drawer and the nav child fragment, registers on EventBus, runs
 * the first reload and asks Pig2019InviteMsgHelper for pending requests with refreshHeader as the
 * callback. Every handler runs on the main thread and ends in one of a few actions: reload,
 * refreshHeader, a scroll, or a single row redraw. The current member id lives in MemberProvider;
 * reload reads it for the hint view and the hint query, and the adapter resolves the baby from the
 * same provider, so a member switch must be stored there before reload. onDestroyView unregisters
 * before recycling the presenter.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataNavImpl;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.repository.provider.BabyProvider;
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
import com.seltanex.soltefen.views.home.drawers.nav.BabybookDateNavFragment;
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

import java.util.Calendar;
import java.util.TreeMap;

/**
 * Timeline tab: the hint bar, then the current member's events under the member strip. Content
 * changes reload the timeline, member and badge changes redraw the strip. The date drawer lists
 * the years and months of the events shown and steers the list through DataNavImpl.
 */
public class MiceTimelineFragment extends Fragment implements DataNavImpl {
    private NotificationHintView mHintView;
    private RecyclerView mRV;
    /**
     * Created with no member id, so it has the two head rows (member strip and AI row) and follows
     * the current member.
     */
    private Pig2019AlbumTimelineAdapter adapter;
    private DrawerLayout mDrawer;
    /**
     * Looked up among the child fragments in onCreateView; the drawer listener, the date-jump
     * event and RefreshAlbumNavEvent all use it.
     */
    private BabybookDateNavFragment mNav;

    public static MiceTimelineFragment newInstance() {
        return new MiceTimelineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mice_timeline_fragment, container, false);
        mHintView = root.findViewById(R.id.mice_timeline_hint_view);
        mRV = root.findViewById(R.id.mice_timeline_rv);
        // Must stay a LinearLayoutManager: scrollToTime and getCurrentIndex cast the layout
        // manager to it.
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Pig2019AlbumTimelineAdapter();
        mRV.setAdapter(adapter);
        mDrawer = root.findViewById(R.id.mice_timeline_drawer);
        mNav = (BabybookDateNavFragment) getChildFragmentManager().findFragmentById(R.id.mice_timeline_nav);
        // Each time the drawer finishes opening, the nav fragment is told so it can refresh.
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mNav.onDrawerOpen();
            }
        });
        // Registered here and unregistered in onDestroyView, so handlers only run while the views
        // and adapter they use exist.
        EventBus.getDefault().register(this);
        reload();
        // The callback redraws only the member strip, once the requests are loaded.
        Pig2019InviteMsgHelper.getInstance().loadRequests(this::refreshHeader);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no handler can reach the presenter after recycle.
        EventBus.getDefault().unregister(this);
        adapter.getPresenter().recycle();
        super.onDestroyView();
    }

    /**
     * A member switch must already be stored in MemberProvider, since both the id read here and
     * adapter.reload take it from there.
     */
    private void reload() {
        String memberId = MemberProvider.getInstance().getCurrentSelectedMemberId();
        mHintView.setMemberId(memberId);
        THHintManager.getInstance().queryServerHintSlack(memberId);
        adapter.reload();
    }

    private void refreshHeader() {
        // Rebinds row 0, the member strip, after the strip's own adapter refreshes.
        adapter.refreshMembers();
    }

    private void scrollToTop() {
        // Row 0 is the member strip, so this shows the head of the list.
        mRV.scrollToPosition(0);
    }

    /** Puts the newest event taken at or before that time at the top; past the oldest, the end. */
    private void scrollToTime(long time) {
        // Events run newest first. With headCount 2 and events taken in March, February and
        // January, a time at the end of February matches the February event at index 1, giving row
        // 3. When all events are newer, -1 becomes the last row, the footer.
        int position = adapter.getEventPositionBefore(time);
        ((LinearLayoutManager) mRV.getLayoutManager()).scrollToPositionWithOffset(position < 0 ? adapter.getItemCount() - 1 : position, 0);
    }

    @Override
    public void closeNav() {
        // Closes every open drawer of this layout.
        mDrawer.closeDrawers();
    }

    /** month runs 1-12: the end of that month. */
    @Override
    public void scrollToDate(int year, int month) {
        // Calendar months are 0-based, so passing the 1-based month sets the first day of the next
        // month; for month 2 that is March 1 at 00:00, and minus 1 ms is the last moment of
        // February. Month 12 rolls over to January of the next year.
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the hours, minutes, seconds and milliseconds, which getInstance would
        // otherwise fill with the current time.
        c.clear();
        c.set(year, month, 1);
        scrollToTime(c.getTimeInMillis() - 1);
    }

    /** index and total are the baby's age in months and days; Integer.MAX_VALUE is the newest. */
    @Override
    public void scrollToPosition(int index, int total) {
        Baby baby = BabyProvider.getInstance().getBabyById(adapter.getBabyId());
        // The newest entry, a missing baby or an unknown birthday all go to the top instead of a
        // computed time.
        if (index == Integer.MAX_VALUE || baby == null || baby.getBirthday() == null) {
            scrollToTop();
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(baby.getBirthday());
        // With index 3 and total 10, c moves 3 months and then 11 days past the birthday; minus 1
        // ms keeps events up to the end of day 10 after the 3-month mark, counted from the
        // birthday's time of day.
        c.add(Calendar.MONTH, index);
        c.add(Calendar.DAY_OF_MONTH, total + 1);
        scrollToTime(c.getTimeInMillis() - 1);
    }

    /** The first visible event. */
    @Override
    public int getCurrentIndex() {
        // Subtracting the head rows turns a row into an event index; max clamps header rows and
        // the -1 returned for an empty list to 0.
        return Math.max(0, ((LinearLayoutManager) mRV.getLayoutManager()).findFirstVisibleItemPosition() - adapter.getHeadCount());
    }

    @Override
    public TreeMap<Integer, TreeMap<Integer, Boolean>> getNavContent() {
        // Sorted year keys, each holding sorted month keys from 1 to 12 mapped to true; several
        // events in one month write the same key once.
        TreeMap<Integer, TreeMap<Integer, Boolean>> years = new TreeMap<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < adapter.getPresenter().getTimelineDataCount(); i++) {
            // Every timeline item must be a MemberTimelineEvent or the cast throws; the year and
            // month come from the device's default time zone.
            c.setTimeInMillis(((MemberTimelineEvent) adapter.getPresenter().getTimelineData().get(i)).getData().taken_at_gmt);
            // Calendar.MONTH is 0-based, hence the +1 to match scrollToDate's 1-12 months.
            years.computeIfAbsent(c.get(Calendar.YEAR), year -> new TreeMap<>()).put(c.get(Calendar.MONTH) + 1, true);
        }
        return years;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimelineFamilyMembersEvent event) { refreshHeader(); }

    /**
     * Rows 0 and 1 are the two head rows, the member strip and the AI row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshTimelineHeaderEvent event) { adapter.notifyItemRangeChanged(0, 2); }

    /**
     * The requests are loaded again before the strip is redrawn.
     */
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
        // Runs after reload, whose notifyDataSetChanged has already shrunk the list to the head
        // rows and footer.
        scrollToTop();
    }

    /**
     * getItemCount minus one is always the footer row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THServerHintNotifyEvent event) { adapter.notifyItemChanged(adapter.getItemCount() - 1); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserRatedEvent event) { adapter.notifyItemChanged(adapter.getItemCount() - 1); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) { refreshHeader(); }

    /**
     * Unlike reload, this keeps the presenter data, tips and AI bar, and loads only from the
     * database for the current baby.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineReloadDataFromDBEvent event) { adapter.getPresenter().asyncLoadFromDB(adapter.getBabyId()); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) { reload(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) { refreshHeader(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        // A member just added: its timeline is shown.
        if (event.member != null)
            MemberProvider.getInstance().setCurrentSelectedMemberId(event.member.getMId());
        // The member id is stored first because both calls read the current member from
        // MemberProvider.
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
        // The strip, the list and the scroll position all change with the member, in this order.
        refreshHeader();
        reload();
        scrollToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADHomeListGetEvent event) { }

    /**
     * Dropping the bar data rebinds row 1, the AI row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineAICloseEvent event) { adapter.setMultiBar(null); }

    /**
     * Opens the date picker by clicking the nav fragment's own jump-to-date view, so that view
     * must already be laid out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyDateJumpDialog event) { mNav.getView().findViewById(R.id.layoutJumpToDate).performClick(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyScrollToEvent event) {
        // An unknown event id returns -1 and leaves the list where it is.
        int position = adapter.getEventPosition(event.eventId);
        if (position >= 0)
            mRV.scrollToPosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) { scrollToTop(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListJumpToEvent event) { scrollToTop(); }

    /**
     * Same call the drawer listener makes on opening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAlbumNavEvent event) { mNav.onDrawerOpen(); }
}
