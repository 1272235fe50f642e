/*
 * Carries only the id of an event to load.
 */
package com.seltanex.soltefen.views.album.event;

public class ScrollToLoadEvent {
    public String eventId;

    public ScrollToLoadEvent(String eventId) {
        this.eventId = eventId;
    }
}
