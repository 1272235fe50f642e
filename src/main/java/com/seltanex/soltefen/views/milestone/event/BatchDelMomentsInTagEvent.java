/*
 * Carries one NMoment; MiceTagFragment refreshes on it without reading the moment.
 */
package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.models.NMoment;

public class BatchDelMomentsInTagEvent {
    public NMoment moment;

    public BatchDelMomentsInTagEvent(NMoment moment) {
        this.moment = moment;
    }
}
