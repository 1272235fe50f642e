/*
 * Carries whether the app has entered (true) or left (false) the foreground.
 */
package com.soltefen.thcommon.app;

public class AppStatusEvent {
    public boolean foreground;
    public AppStatusEvent(boolean foreground) {
        this.foreground = foreground;
    }
}
