package com.seltanex.soltefen.views.notification;

/**
 * The signed-in user's notification list kept on the device. This build keeps none beyond the
 * server's, so sign-out has nothing to clear here.
 */
public class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public void clearAllData() {
    }
}
