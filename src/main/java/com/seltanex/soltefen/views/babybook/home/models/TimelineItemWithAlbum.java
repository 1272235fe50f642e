package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.NEvents;

/**
 * A timeline row showing an event that is an album (photos and videos).
 */
public class TimelineItemWithAlbum extends TimelineItemWithEventBase {

    public TimelineItemWithAlbum(NEvents data) {
        super(data);
    }
}
