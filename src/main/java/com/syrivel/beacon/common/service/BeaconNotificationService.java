package com.syrivel.beacon.common.service;

import android.content.Context;

import com.syrivel.android.geolocation.polestar.NaoBeaconDataProvider;
import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.filter.BeaconNotificationFilter;
import com.syrivel.beacon.common.filter.BeaconNotificationFilters;
import com.syrivel.beacon.common.notification.SmartActionNotificationListener;
import com.syrivel.stub.beacon.StandInBeaconEngine;

/**
 * Handles the notification id the beacon engine reports for a seen beacon: reads it from the show
 * database, lets it through the display filter, marks it viewed and has it shown.
 */
public class BeaconNotificationService implements StandInBeaconEngine.BeaconNotificationSeenListener {

    private final Context context;
    private final BeaconNotificationListener listener = new SmartActionNotificationListener();

    public BeaconNotificationService(final Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onBeaconNotificationSeen(final int notificationId) {
        final BeaconNotificationFilter filter = BeaconNotificationFilters.newDisplayFilter(context);
        new NaoBeaconDataProvider().retrieveNotification(notificationId, notification -> {
            if (filter.accept(notification)) {
                UserBeaconPreference.setBeaconNotificationAsViewed(context, notification);
                listener.onNotificationReadyToBeDisplayed(context, notification);
            }
        }, context);
    }
}
