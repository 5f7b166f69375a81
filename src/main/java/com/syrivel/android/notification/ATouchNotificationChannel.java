package com.syrivel.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.syrivel.android.R;

/**
 * The app's notification channels (Android 8 and later), made before a notification is posted
 * on them. Making a channel that exists already changes nothing.
 */
public final class ATouchNotificationChannel {

    private ATouchNotificationChannel() {
    }

    public static void createNotificationChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
