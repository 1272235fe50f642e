/*
 * Hands one member to subscribers through a public field set at construction.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class MemberAddEvent {
    public IMember member;

    public MemberAddEvent(IMember member) {
        this.member = member;
    }
}
