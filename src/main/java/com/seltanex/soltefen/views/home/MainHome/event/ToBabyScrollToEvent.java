/*
 * Event carrying one event id as a string to its subscribers.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ToBabyScrollToEvent {
    public String eventId;

    public ToBabyScrollToEvent(String eventId) {
        this.eventId = eventId;
    }
}
