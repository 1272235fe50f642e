/*
 * An empty event type; SimpleMapFragment receives it on the main thread.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class UpdateMapMomentEvent {
}
