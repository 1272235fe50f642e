/*
 * Carries a member id; MemberTimelinePersenter closes its screen when it matches.
 */
package com.seltanex.soltefen.views.familytree.events;

public class MemberDeleteEvent {
    public String memberId;

    public MemberDeleteEvent(String memberId) {
        this.memberId = memberId;
    }
}
