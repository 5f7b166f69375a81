/*
 * Handles the two events of a beacon notification. When one is ready to display, it records a
 * displayed statistic and posts a system notification through SmartActionNotificationBuilder. When
 * one is opened, it records a clicked statistic and broadcasts a navigation intent built from the
 * notification's action. Both statistics carry the same source tag and the notification ID as a
 * string.
 */
package com.syrivel.beacon.common.notification;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class SmartActionNotificationListener implements BeaconNotificationListener {

    /**
     * Source tag sent with every statistic from this listener.
     */
    private static final String BEACON_NOTIFICATION_STAT_FROM = "BeaconNotification";

    @Override
    public void onNotificationOpened(final Context context, final BeaconNotification notification) {
        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_CLICKED, notification.getId());
        sendSmartAction(notification.getAction(), context);
    }

    @Override
    public void onNotificationReadyToBeDisplayed(final Context context, final BeaconNotification notification) {

        sendBeaconNotificationStatistics(context, EventStatType.NOTIFICATION_DISPLAYED, notification.getId());

        // The beacon ID is used as both the notification ID and the group ID. Showing the same
        // beacon again therefore replaces its earlier notification. The title is always the app
        // name, and vibration is always requested.
        new SmartActionNotificationBuilder()
                .setMessage(notification.getMessage())
                .setNotificationID(notification.getId())
                .setTitle(context.getString(R.string.app_name))
                .setNotificationGroupID(notification.getId())
                .setVibrateEnabled(true)
                .build(context);
    }

    private void sendBeaconNotificationStatistics(Context context, final EventStatType statType, int beaconNotificationId) {
        StatisticSender.send(context, statType, BEACON_NOTIFICATION_STAT_FROM, String.valueOf(beaconNotificationId));
    }

    private void sendSmartAction(final String aSmartAction, final Context context) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(aSmartAction, context));
    }
}
