/*
 * The nested class carries the invitee id and permission as strings, sent under family_invitation.
 */
package com.seltanex.soltefen.views.invite.model;

/**
 * JSON body of POST family_invitations: {"family_invitation": {...}}.
 */
public class PostInvitationBean {
    public InnerFamilyInvitation family_invitation;

    public static class InnerFamilyInvitation {
        public String invitee_id;
        public String permission;
    }
}
