package com.seltanex.soltefen.views.familytree.model;

/**
 * Answer of POST family_invitations: the invitation made.
 */
public class MemberInvitationBean {
    public long id;
    public String status;
    public String connect_id;
}
