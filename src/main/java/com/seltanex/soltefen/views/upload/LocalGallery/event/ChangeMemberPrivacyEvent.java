/*
 * Event payload that carries one member id in a public field.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.event;

public class ChangeMemberPrivacyEvent {
    public String memberId;

    public ChangeMemberPrivacyEvent(String memberId) {
        this.memberId = memberId;
    }
}
