/*
 * Checks NotificationHelper against the app's own notification manager: posting on a named
 * channel, cancelling by id, leaving the preset silent channel as it is, and creating a channel
 * that does not exist yet.
 */
package com.soltefen.thcommon.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.soltefen.thcommon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Set for each test instance from the running app, so notifications posted by the helper show
     * up through shadowOf(nm).
     */
    private final SolteFenApplication app = SolteFenApplication.getInstance();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void waitForInit() {
        // the app's init chain sets the channels up on a background thread
        assertTrue(Stand.until(() -> nm.getNotificationChannel(NotificationHelper.SILENT_CHANNEL_ID) != null));
    }

    @Test
    public void notificationIsPostedOnItsChannel() {
        // Id 7 is used below to look the notification up and to cancel it; any intent would do,
        // since the test only checks that a content intent is set.
        NotificationHelper.sendTextNotificationToSpecifyChannel(NotificationHelper.CORE_CHANNEL_ID, 7,
                "New moment", "Ann added 3 photos", new Intent(app, SolteFenApplication.class));
        Notification n = shadowOf(nm).getNotification(7);
        assertNotNull(n);
        assertEquals(NotificationHelper.CORE_CHANNEL_ID, n.getChannelId());
        assertEquals("New moment", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("tapping opens the intent", n.contentIntent);

        NotificationHelper.cancelById(7);
        // Size 0 means cancelById removed the only notification that was posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void silentChannelIsKeptAndUnknownChannelsAreCreated() {
        // A null intent is accepted, and the notification is still posted on the silent channel.
        NotificationHelper.sendTextNotificationToSpecifyChannel(NotificationHelper.SILENT_CHANNEL_ID, 8, "t", "quiet one", null);
        assertEquals(NotificationHelper.SILENT_CHANNEL_ID, shadowOf(nm).getNotification(8).getChannelId());
        NotificationChannel silent = nm.getNotificationChannel(NotificationHelper.SILENT_CHANNEL_ID);
        // After a send the silent channel still has its localized name and high importance, so
        // sending does not replace a channel that already exists.
        assertEquals(app.getString(R.string.silent_notification_channel), silent.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, silent.getImportance());

        // "promo" is not a preset channel, so the helper creates it, named after its id, at
        // default importance.
        NotificationHelper.sendSimpleNotification("promo", "t", "x", null);
        NotificationChannel promo = nm.getNotificationChannel("promo");
        assertEquals("promo", promo.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, promo.getImportance());
    }
}
