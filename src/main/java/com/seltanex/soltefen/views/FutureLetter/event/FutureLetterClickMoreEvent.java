/*
 * Empty event type; FutureLetterReadActivity receives it on the main thread.
 */
package com.seltanex.soltefen.views.FutureLetter.event;

public class FutureLetterClickMoreEvent {
}
