/*
 * Carries one member to subscribers in a public, non-final field.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class SwitchTimelineEvent {
    public IMember member;

    public SwitchTimelineEvent(IMember member) {
        this.member = member;
    }
}
