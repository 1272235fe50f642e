/*
 * No fields or methods; only the event's type carries meaning.
 */
package com.seltanex.soltefen.views.milestone.event;

public class NewHeightTagEvent {
}
