/*
 * Posted without data on the default EventBus after NEventsFactory saves or changes events.
 */
package com.seltanex.soltefen.models.event;

public class EventDBEvent {
}
