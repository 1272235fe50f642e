/*
 * Event carrying a baby id; NewMainHomeEventHandler subscribes to it.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ShowDeleteDialogEvent {
    public long babyID;

    public ShowDeleteDialogEvent(long babyID) {
        this.babyID = babyID;
    }
}
