/*
 * Holds one event id, stored as given in a public field that can be reassigned.
 */
package com.seltanex.soltefen.views.babybook.event;

public class AlbumEventsChangeEvent {
    public String eventId;

    public AlbumEventsChangeEvent(String eventId) {
        this.eventId = eventId;
    }
}
