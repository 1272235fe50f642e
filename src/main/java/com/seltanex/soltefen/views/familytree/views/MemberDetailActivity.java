/*
 * Shows one member's page with two lists: pending join requests and the member's family.
 * getIntentDataInActivityBase resolves the member, initActivityBaseView builds both lists and
 * registers for events, and loadDataOnCreate runs the first refresh. refresh fills the request
 * list at once from GlobalData.bbRequest and fills the family list when the server answers.
 * MemberUpdateEvent and RequestProcessEvent both run refresh again, so both lists follow changes
 * made on other screens.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.views.helper.MemberDetailRequestAdapter;
import com.seltanex.soltefen.views.familytree.views.helper.MemberFamilyAdapter;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's detail page (extra "id"): the requests waiting to join its family, then its family
 * with a row to invite others.
 */
public class MemberDetailActivity extends BaseActivityV2 {
    /**
     * Null when the "id" extra matches no known member; every step after initActivityBaseView
     * assumes it is set.
     */
    private IMember member;
    /**
     * Final and built here, unlike requestAdapter, which needs the member before it can be
     * created.
     */
    private final MemberFamilyAdapter familyAdapter = new MemberFamilyAdapter();
    private MemberDetailRequestAdapter requestAdapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // If no member matches, member stays null and initActivityBaseView closes the page.
        member = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_detail_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // Closing here skips the adapter setup and the EventBus registration, so refresh is never
        // reached without a member.
        if (member == null) {
            finish();
            return;
        }
        setTitle(member.getMDisplayName());
        // The adapter keeps the member, presumably for the REQ_<member>_<invitation> seen flags
        // its rows use.
        requestAdapter = new MemberDetailRequestAdapter(member);
        familyAdapter.setMainMember(member);
        RecyclerView requests = findViewById(R.id.member_detail_requests_rv), family = findViewById(R.id.member_detail_family_rv);
        requests.setLayoutManager(new LinearLayoutManager(this));
        requests.setAdapter(requestAdapter);
        family.setLayoutManager(new LinearLayoutManager(this));
        family.setAdapter(familyAdapter);
        // Registered only after the member check; from here on, both event handlers can call
        // refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadDataOnCreate() {
        // This repeats the null check because finish() in initActivityBaseView does not stop this
        // method from running.
        if (member != null) refresh();
    }

    private void refresh() {
        // bbRequest maps a member id to its waiting invitations; a missing map or a missing entry
        // gives an empty list.
        List<InvitationForFamiHouse.Invitation> waiting = GlobalData.bbRequest == null ? null : GlobalData.bbRequest.get(member.getMId());
        // The adapter gets a new list, not the GlobalData list itself.
        requestAdapter.setData(waiting == null ? new ArrayList<>() : new ArrayList<>(waiting));
        FamilyServerFactory.getFamilyListById(member.getMId(), null, false, new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel data) {
                List<IMember> rows = new ArrayList<>();
                // The family relations include the member itself, matched by id, and it is left
                // out of its own family.
                for (UserRelation relation : data.family_relations)
                    if (!member.getMId().equals(relation.getMId())) rows.add(relation);
                // A trailing null row is the invite row; MemberFamilyClickListener opens the
                // invitation for a null item.
                rows.add(null);
                familyAdapter.setData(rows);
            }

            // On failure the family list keeps its old rows, while the request list has already
            // been replaced above.
            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both handlers run on the main thread because refresh sets adapter data directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestProcessEvent event) {
        refresh();
    }
}
