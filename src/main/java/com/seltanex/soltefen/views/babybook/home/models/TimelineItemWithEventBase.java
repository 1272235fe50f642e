package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.NEvents;

/**
 * A timeline row that shows one event.
 */
public class TimelineItemWithEventBase {

    protected NEvents data;

    public TimelineItemWithEventBase(NEvents data) {
        this.data = data;
    }

    public NEvents getData() {
        return data;
    }

    /** The event's id; null without an event. */
    public String getId() {
        return data == null ? null : data.id;
    }
}
