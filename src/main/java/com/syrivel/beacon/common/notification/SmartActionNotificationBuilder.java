/*
 * Fluent builder that posts a beacon notification on channel_01, creating that channel first.
 * Tapping the notification broadcasts to BeaconNotificationReceiver with the notification ID
 * attached, and the notification then cancels itself. The group ID sets both the PendingIntent
 * request code and the system notification ID.
 */
package com.syrivel.beacon.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.notification.ATouchNotificationChannel;
import com.syrivel.beacon.common.receiver.BeaconNotificationIntentDecorator;
import com.syrivel.beacon.common.receiver.BeaconNotificationReceiver;

public class SmartActionNotificationBuilder {

    /**
     * Offset added to the group ID to form the system notification ID, keeping these IDs at or
     * above 5000 for non-negative group IDs.
     */
    public static final int NOTIFICATION_ID_MIN = 5000;
    private String message;
    private int notificationID;
    private String title;
    private int notificationGroupID;
    private boolean vibrateEnabled;

    public SmartActionNotificationBuilder setMessage(final String aMessage) {
        this.message = aMessage;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationID(final int aNotificationID) {
        this.notificationID = aNotificationID;
        return this;
    }

    public SmartActionNotificationBuilder setTitle(final String aTitle) {
        this.title = aTitle;
        return this;
    }


    public SmartActionNotificationBuilder setNotificationGroupID(final int aNotificationGroupID) {
        this.notificationGroupID = aNotificationGroupID;
        return this;
    }

    public SmartActionNotificationBuilder setVibrateEnabled(final boolean enabled) {
        this.vibrateEnabled = enabled;
        return this;
    }

    public void build(final Context context) {
        final Intent intent = BeaconNotificationIntentDecorator.decorate(
            new Intent(context, BeaconNotificationReceiver.class), notificationID);
        // The group ID is the request code, so each group has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same request code,
        // so the newest notification ID is the one delivered.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationGroupID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;

        ATouchNotificationChannel.createNotificationChannel(context, "channel_01");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_01")
            .setContentTitle(title)
            .setSmallIcon(R.drawable.icon_notification)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setContentText(message);

        // Without this flag no default vibration is requested; sound and lights are not set here.
        if (vibrateEnabled) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        notification = mBuilder.build();
        final NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // For example, group ID 42 posts under 5042. Posting the same group again replaces the
        // earlier notification instead of adding one.
        mNotificationManager.notify(notificationGroupID + NOTIFICATION_ID_MIN, notification);

    }
}
