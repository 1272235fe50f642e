package com.seltanex.soltefen.views.familytree.memberlist.beans;

/**
 * One row of a member's timeline; the content type picks the row kind.
 */
public abstract class MemberTimelineBaseModel {
    /** 3 album (photos/videos), 2 diary, 1 milestone, 0 other. */
    public abstract int getContentType();
}
