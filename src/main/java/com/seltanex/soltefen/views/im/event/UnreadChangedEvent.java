/*
 * Event with no fields; ChatActivity subscribes to it on the main thread.
 */
package com.seltanex.soltefen.views.im.event;

public class UnreadChangedEvent {
}
