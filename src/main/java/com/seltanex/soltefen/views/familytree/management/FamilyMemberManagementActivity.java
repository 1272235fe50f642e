/*
 * Launch helpers build an intent carrying a "showInvites" flag and, in one overload, a "from"
 * string. On creation, when the flag is set, it asks the family server for invitations and, if the
 * answer holds at least one family invitation, opens RequestAcceptActivity with the whole
 * response. A failed request or an empty list leaves this screen as it is. It also receives member
 * updates on the main thread.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The family list. Opened to show invitations (the family_invitations link), it hands the waiting
 * invitations to RequestAcceptActivity to be answered.
 */
public class FamilyMemberManagementActivity extends PlainTargetActivity {
    public static Intent getIntent(Context context, boolean showInvites) {
        return new Intent(context, FamilyMemberManagementActivity.class).putExtra("showInvites", showInvites);
    }

    public static void launchActivity(Context context, boolean showInvites) {
        context.startActivity(getIntent(context, showInvites));
    }

    public static void launchActivity(Context context, boolean showInvites, String from) {
        context.startActivity(getIntent(context, showInvites).putExtra("from", from));
    }

    @Override
    protected void loadDataOnCreate() {
        // The flag defaults to false, so an intent built without getIntent skips the request
        // entirely.
        if (!getIntent().getBooleanExtra("showInvites", false)) {
            return;
        }
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse data) {
                // A null response, a null list or an empty list all skip the launch; with zero
                // invitations nothing opens.
                if (data != null && data.family_invitations != null && !data.family_invitations.isEmpty()) {
                    // Started with this activity as context, so the accept screen stacks above the
                    // list and returns to it.
                    RequestAcceptActivity.Companion.launchActivity(FamilyMemberManagementActivity.this, new RequestAcceptActivity.EnterBean(data));
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
    }
}
