/*
 * An empty marker class; it carries no data, so only its type matters.
 */
package com.seltanex.soltefen.views.letter.time.event;

public class LetterTimeUpdatedEvent {
}
