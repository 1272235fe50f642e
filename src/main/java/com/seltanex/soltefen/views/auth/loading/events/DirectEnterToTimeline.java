/*
 * Event that carries a baby id and a member id in public fields.
 */
package com.seltanex.soltefen.views.auth.loading.events;

public class DirectEnterToTimeline {
    public long babyId;
    public String memberId;
    public DirectEnterToTimeline(long bId, String mId) {
        babyId = bId;
        memberId = mId;
    }
}
