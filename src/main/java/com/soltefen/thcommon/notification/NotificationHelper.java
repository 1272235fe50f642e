/*
 * Builds and posts Android notifications through static helpers that share one Application,
 * NotificationManager and small icon, all set by init. On Android 8.0 and later, init creates
 * three channels: core at high importance with default sound, minor at default importance with no
 * sound or vibration, and silent at high importance with no sound or vibration. The simple, text
 * and image senders get a builder for a channel, attach an optional tap Intent, then post through
 * show. show drops the call if init has not run or the notification is null. The chat sender
 * builds its own notification, sets a launcher badge count and notifies directly.
 */
package com.soltefen.thcommon.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.soltefen.thcommon.R;

import java.security.InvalidParameterException;
import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {
    public static final String CORE_CHANNEL_ID = "soltefen_core";
    public static final String MINOR_CHANNEL_ID = "soltefen_minor";
    public static final String SILENT_CHANNEL_ID = "soltefen_silent";

    /**
     * Set by init and read by every helper; checkContext treats a null context or manager as not
     * initialized.
     */
    private static int mDefaultIcon;
    private static Application mContext;
    private static NotificationManager mNotificationManager;

    public static void init(Application application, int defaultIcon) {
        mContext = application;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mDefaultIcon = defaultIcon;

        // Channels exist only from API 26; below that, the platform ignores the channel ID given
        // to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 重要的
            NotificationChannel primeChannel = new NotificationChannel(CORE_CHANNEL_ID, mContext.getString(R.string.prime_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            // 一般的
            NotificationChannel minorChannel = new NotificationChannel(MINOR_CHANNEL_ID, mContext.getString(R.string.minor_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            minorChannel.setSound(null, null);
            minorChannel.setVibrationPattern(null);
            minorChannel.enableVibration(false);

            // 重要的但是"不吵的"
            NotificationChannel silentChannel = new NotificationChannel(SILENT_CHANNEL_ID, mContext.getString(R.string.silent_notification_channel), NotificationManager.IMPORTANCE_HIGH);

            // High importance without sound or vibration lets the notification pop up as heads-up
            // while staying quiet.
            silentChannel.setSound(null, null);
            silentChannel.setVibrationPattern(null);
            silentChannel.enableVibration(false);

            // Creating a channel that already exists keeps the settings the user changed, so
            // calling init again leaves them in place.
            mNotificationManager.createNotificationChannels(Arrays.asList(
                    primeChannel,
                    minorChannel,
                    silentChannel
            ));
        }

    }

    public static void sendSimpleNotification(String contentTitle, String contentText, Intent openIntent) {
        sendSimpleNotification(MINOR_CHANNEL_ID, contentTitle, contentText, openIntent);
    }

    public static void sendSimpleNotification(String channelId, String contentTitle, String contentText, Intent openIntent) {
        Log.e("H5c", "推送收到V1:" + contentText);

        NotificationCompat.Builder notificationBuilder = NotificationHelper.createSpecifyChannelNotificationBuilder(channelId, contentTitle, contentText);
        NotificationHelper.insertIntentToNotificationBuilder(notificationBuilder, openIntent);
        // ID taken from the clock: for example 5123456 ms % 1000000 gives 123456. IDs therefore
        // repeat every 1000 seconds, and a send that lands on an ID still shown replaces that
        // notification.
        int randomNum = (int) (System.currentTimeMillis() % 1000000);
        Notification notification = notificationBuilder.build();
        NotificationHelper.show(randomNum, notification);
    }

    public static void sendTextNotificationToSpecifyChannel(String channelId, int num, String title, String content, Intent openIntent) {
        Log.e("H5c", "推送收到V2:" + content);
        NotificationCompat.Builder notificationCompatBuilder = NotificationHelper.createSpecifyChannelNotificationBuilder(channelId, title, content);
        if (notificationCompatBuilder == null) {
            return;
        }
        NotificationHelper.insertIntentToNotificationBuilder(notificationCompatBuilder, openIntent);
        Notification notification;
        // Any failure while building or posting is printed and the notification is dropped, so the
        // caller never receives an exception.
        try {
            notification = notificationCompatBuilder.build();
            NotificationHelper.show(num, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void sendImageNotificationToSpecifyChannel(String channelId, int num, String title, String content, Bitmap bitmap, Intent openIntent) {
        Log.e("H5c", "推送收到V3:" + content);
        NotificationCompat.Builder notificationCompatBuilder = NotificationHelper.createSpecifyChannelNotificationBuilder(channelId, title, content);
        // The bitmap serves as both the collapsed large icon and the expanded picture;
        // bigLargeIcon(null) hides the large icon once the notification is expanded.
        notificationCompatBuilder.setLargeIcon(bitmap);
        NotificationCompat.BigPictureStyle bp = new NotificationCompat.BigPictureStyle();
        bp.bigPicture(bitmap);
        bp.bigLargeIcon(null);
        notificationCompatBuilder.setStyle(bp);
        NotificationHelper.insertIntentToNotificationBuilder(notificationCompatBuilder, openIntent);
        Notification notification = notificationCompatBuilder.build();
        NotificationHelper.show(num, notification);
    }

    public static void sendChatNotificationToSpecifyChannel(String channelId, int num, String title, String content, int count, int flag, Intent openIntent) {
        Log.e("H5c", "推送收到V4:" + content);

        // addChannel is not called here, so on API 26 and later channelId must already exist for
        // the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(mDefaultIcon)
                .setTicker(title)
                .setGroupSummary(false)
                .setGroup("group")
                .setContentTitle(title)
                .setContentText(content)
                .setSound(null)
                .setVibrate(null)
                .setAutoCancel(true);
        // Nothing is posted when openIntent is null; flag is passed straight to
        // PendingIntent.getActivity as its flags.
        if (builder != null && openIntent != null) {
            try {
                builder.setContentIntent(PendingIntent.getActivity(mContext, 0, openIntent, flag));
                Notification notification = builder.build();
                // Attaches count as the launcher badge number before the notification is posted.
                ShortcutBadger.applyNotification(mContext, notification, count);
                mNotificationManager.notify(num, notification);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void cancelById(int id) {
        try {
            // Before init, checkContext throws and the catch only logs, so the cancel does
            // nothing.
            checkContext();
            mNotificationManager.cancel(id);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    public static void cancelByIdAndTag(String tag, int id) {
        try {
            checkContext();
            mNotificationManager.cancel(tag, id);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    public static void clearAll() {
        try {
            checkContext();
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Registers a channel that a builder asks for. It does nothing before init, for an empty ID,
     * or below API 26.
     */
    private static void addChannel(String channelID) {
        try {
            checkContext();
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(channelID)) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        // The three channels of init are kept as they are. Any other id is created with itself as
        // its name at default importance.
        switch (channelID) {
            case CORE_CHANNEL_ID:
            case MINOR_CHANNEL_ID:
            case SILENT_CHANNEL_ID: {
                break;
            }
            default:
                NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
        }
    }

    public static void show(int id, Notification notification) {
        Log.e("H5c", "推送收到V999:" + notification);
        try {
            checkContext();
            // A null notification or a missing init returns quietly without logging; only a failed
            // notify is logged.
            if (notification == null) return;
        } catch (Exception e) {
            return;
        }

        try {
            // Posting again with the same id replaces the notification already shown under it.
            mNotificationManager.notify(id, notification);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    public static void show(String tag, int id, Notification notification) {
        try {
            checkContext();
            if (notification == null) return;
        } catch (Exception e) {
            return;
        }
        try {
            Log.e("H5c", "推送收到V998:" + notification);
            // The tag and id together identify the notification, so the same id under different
            // tags shows separately.
            mNotificationManager.notify(tag, id, notification);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    public static NotificationCompat.Builder createSpecifyChannelNotificationBuilder(String targetChannelID, String contentTitle, String contentText) {
        Log.e("H5c", "推送收到V10:" + contentText);
        NotificationHelper.addChannel(targetChannelID); //在对应的设备中进行注册,已知Channel可直接跳过该步骤
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(mContext, targetChannelID);
        notificationCompatBuilder.setSmallIcon(mDefaultIcon);
        notificationCompatBuilder.setTicker(contentTitle);
        notificationCompatBuilder.setContentTitle(contentTitle);
        notificationCompatBuilder.setContentText(contentText);
        notificationCompatBuilder.setAutoCancel(true);
        // Text over 50 characters gets BigTextStyle so it can expand instead of being cut to one
        // line. contentText must not be null, since length() is called on it.
        if (contentText.length() > 50) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(contentText);
            notificationCompatBuilder.setStyle(bigTextStyle);
        }
        return notificationCompatBuilder;
    }

    private static void insertIntentToNotificationBuilder(NotificationCompat.Builder notificationCompatBuilder, Intent openIntent) {
        if (notificationCompatBuilder == null || openIntent == null) {
            return;
        }
        try {
            // With request code 0 and FLAG_UPDATE_CURRENT, intents that match by filter equality
            // share one PendingIntent, and each call replaces its extras. An older notification
            // therefore opens with the latest extras. Failures are swallowed and the notification
            // simply has no tap action.
            notificationCompatBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Throwable ignored) {
        }
    }

    private static void checkContext() {
        if (mContext == null || mNotificationManager == null) {
            // InvalidParameterException serves as the not-initialized signal that each caller
            // catches.
            throw new InvalidParameterException();
        }
    }
}
