/*
 * A marker without payload; nothing but its type sets one instance apart.
 */
package com.seltanex.soltefen.views.diary.events;

public class DiarySocialLoadedEvent {
}
