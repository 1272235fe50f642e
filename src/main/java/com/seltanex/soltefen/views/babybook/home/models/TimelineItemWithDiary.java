package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.NEvents;

/**
 * A timeline row showing an event that is a diary.
 */
public class TimelineItemWithDiary extends TimelineItemWithEventBase {

    public TimelineItemWithDiary(NEvents data) {
        super(data);
    }
}
