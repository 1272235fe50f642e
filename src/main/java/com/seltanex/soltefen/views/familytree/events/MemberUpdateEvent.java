/*
 * Carries a member; MemberTimelinePersenter retitles its screen when the ids match.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class MemberUpdateEvent {
    public IMember member;

    public MemberUpdateEvent(IMember member) {
        this.member = member;
    }
}
