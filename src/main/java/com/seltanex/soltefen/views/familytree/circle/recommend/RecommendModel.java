package com.seltanex.soltefen.views.familytree.circle.recommend;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

/**
 * One item of the recommendation queue: an invitation to answer, or a member to add.
 */
public class RecommendModel {
    public InvitationForFamiHouse.Invitation invitation;
    public IMember member;

    public RecommendModel(InvitationForFamiHouse.Invitation invitation) {
        this.invitation = invitation;
    }

    public RecommendModel(IMember member) {
        this.member = member;
    }
}
