/*
 * Carries one int index to subscribers; nothing here checks its range.
 */
package com.seltanex.soltefen.views.familytree.events;

public class TabDefaultSwitchEvent {
    public int index;

    public TabDefaultSwitchEvent(int index) {
        this.index = index;
    }
}
