package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.NMoment;

/**
 * A moment saved in the DB: type 0 added, 1 deleted, 2 changed.
 */
public class MomentDBEvent {
    public int type;
    public String momentId;
    public NMoment moment;

    public MomentDBEvent(int type, String momentId, NMoment moment) {
        this.type = type;
        this.momentId = momentId;
        this.moment = moment;
    }
}
