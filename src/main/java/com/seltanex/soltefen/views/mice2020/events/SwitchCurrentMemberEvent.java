/*
 * Carries a member id; MiceTagFragment reloads its tags on receiving it.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class SwitchCurrentMemberEvent {
    public String toMemberId;

    public SwitchCurrentMemberEvent(String toMemberId) {
        this.toMemberId = toMemberId;
    }
}
