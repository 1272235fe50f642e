package com.seltanex.soltefen.views.familytree.views.helper;

import android.view.View;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.invite.InviteMemberActivity;

/**
 * A tap on a family row: a member opens its detail; an empty row or a member without an account
 * opens the invitation for that relation.
 */
public class MemberFamilyClickListener implements View.OnClickListener {
    private final MemberFamilyAdapter.VH holder;

    public MemberFamilyClickListener(MemberFamilyAdapter.VH holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        IMember member = holder.getData();
        if (member == null || member.getMId() == null || "0".equals(member.getMId())) {
            InviteMemberActivity.Companion.launchActivity(v.getContext(),
                    new InviteMemberActivity.EnterBean(holder.getMainMember(), member == null ? null : member.getMRelationship()));
        } else {
            FamilyDetailActivity.launchActivity(v.getContext(), holder.getMainMember(), member, true);
        }
    }
}
