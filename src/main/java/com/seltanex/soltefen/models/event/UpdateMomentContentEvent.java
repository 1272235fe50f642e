/*
 * Carries one moment, stored by reference, for subscribers to read.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.NMoment;

public class UpdateMomentContentEvent {
    public NMoment moment;

    public UpdateMomentContentEvent(NMoment moment) {
        this.moment = moment;
    }
}
