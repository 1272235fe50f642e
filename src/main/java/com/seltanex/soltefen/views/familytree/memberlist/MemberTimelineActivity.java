/*
 * launchActivity posts a sticky MemberTimelineEnterBean with the member id and origin, then starts
 * the activity with a bare intent. getIntentDataInActivityBase takes and removes that bean, or
 * rebuilds it from saved state after recreation, and onSaveInstanceState writes it back for that
 * case. initActivityBaseView depends on that bean: it resolves the id through MemberProvider,
 * finishes when no member is found, and otherwise sets the title, attaches the timeline adapter
 * and registers a MemberTimelinePersenter. onDestroy unregisters the presenter only when one was
 * created.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * The timeline of one member, who comes as a sticky MemberTimelineEnterBean: that member's events
 * in the home timeline's rows. MemberTimelinePersenter follows the events that change it.
 */
public class MemberTimelineActivity extends BaseActivityV2 {
    public static class MemberTimelineEnterBean {
        public String memberId;
        public String fromWhere;

        public MemberTimelineEnterBean(String memberId) {
            this.memberId = memberId;
        }

        public MemberTimelineEnterBean setFromWhere(String fromWhere) {
            this.fromWhere = fromWhere;
            return this;
        }
    }

    /**
     * Null when neither a sticky bean nor saved state was found; initActivityBaseView then
     * finishes the screen.
     */
    private MemberTimelineEnterBean mEnterBean;
    /**
     * Package-private so MemberTimelinePersenter can read the member, list and adapter directly.
     */
    IMember mMember;
    RecyclerView mRV;
    Pig2019AlbumTimelineAdapter adapter;
    private MemberTimelinePersenter presenter;

    public static void launchActivity(Context context, IMember member, String from) {
        // A null member posts a bean with a null id, which then resolves to no member.
        EventBus.getDefault().postSticky(new MemberTimelineEnterBean(member == null ? null : member.getMId()).setFromWhere(from));
        // The bean is posted before the start so it is waiting when the activity reads it;
        // EventBus keeps one sticky event per class, so a second launch before the first read
        // replaces it.
        context.startActivity(new Intent(context, MemberTimelineActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it, so a later instance does not pick up a stale
        // member.
        mEnterBean = EventBus.getDefault().removeStickyEvent(MemberTimelineEnterBean.class);
        // After process death the sticky bean is gone; the id and origin saved below rebuild it.
        if (mEnterBean == null && savedInstanceState != null && savedInstanceState.containsKey("member_timeline_member_id")) {
            mEnterBean = new MemberTimelineEnterBean(savedInstanceState.getString("member_timeline_member_id"))
                    .setFromWhere(savedInstanceState.getString("member_timeline_from_where"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there is no bean, so a recreated screen without one finishes
        // again.
        if (mEnterBean != null) {
            outState.putString("member_timeline_member_id", mEnterBean.memberId);
            outState.putString("member_timeline_from_where", mEnterBean.fromWhere);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_timeline_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // A null bean or an unknown id both end in finish below.
        mMember = mEnterBean == null ? null : MemberProvider.getInstance().getMemberById(mEnterBean.memberId);
        if (mMember == null) {
            // Returning here leaves adapter and presenter null, which loadDataOnCreate and
            // onDestroy check for.
            finish();
            return;
        }
        setTitle(mMember.getMDisplayName());
        mRV = findViewById(R.id.member_timeline_rv);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Pig2019AlbumTimelineAdapter(mMember.getMId());
        mRV.setAdapter(adapter);
        presenter = new MemberTimelinePersenter(this);
        // Registered only after the adapter and list exist, because the presenter's handlers use
        // them as soon as an event arrives.
        EventBus.getDefault().register(presenter);
    }

    @Override
    protected void loadDataOnCreate() {
        // adapter is null when the screen finished during view setup.
        if (adapter != null)
            adapter.reload();
    }

    @Override
    protected void onDestroy() {
        // A non-null presenter implies the adapter was set, since both are created on the same
        // path.
        if (presenter != null) {
            EventBus.getDefault().unregister(presenter);
            adapter.getPresenter().recycle();
        }
        super.onDestroy();
    }
}
