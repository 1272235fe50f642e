/*
 * Handles a click on one request row through that row's holder. It reads the row's invitation,
 * records it as seen, hides the row's hint, and opens the answer screen for that single
 * invitation.
 */
package com.seltanex.soltefen.views.familytree.views.helper;

import android.view.View;

import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;

/**
 * A tap on a pending request: marks it seen (REQ_<member>_<invitation>) and opens it for an
 * answer.
 */
public class MemberDetailClickListener implements View.OnClickListener {
    /**
     * The click reads the holder's data at click time, so a rebound row opens its current
     * invitation.
     */
    private final MemberDetailRequestAdapter.VH holder;

    public MemberDetailClickListener(MemberDetailRequestAdapter.VH holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        InvitationForFamiHouse.Invitation invitation = holder.getData();
        // ConversationCache counts unread requests with the same key format, so setting this flag
        // also lowers the new-request badge count.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("REQ_" + holder.getMainMember().getMId() + "_" + invitation.id, true);
        // The hint is hidden at once instead of waiting for the list to rebind.
        holder.itemView.findViewById(com.seltanex.soltefen.R.id.member_detail_request_item_tips).setVisibility(View.GONE);
        // RequestAcceptActivity takes a whole InvitationForFamiHouse, so the tapped invitation is
        // wrapped as a list of one.
        InvitationForFamiHouse request = new InvitationForFamiHouse();
        request.family_invitations = new ArrayList<>();
        request.family_invitations.add(invitation);
        RequestAcceptActivity.Companion.launchActivity(v.getContext(), new RequestAcceptActivity.EnterBean(request));
    }
}
