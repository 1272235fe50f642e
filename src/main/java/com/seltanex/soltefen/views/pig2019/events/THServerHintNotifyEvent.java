/*
 * An empty event type; the timeline fragment redraws the last row on it.
 */
package com.seltanex.soltefen.views.pig2019.events;

public class THServerHintNotifyEvent {
}
