package com.syrivel.beacon.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.geolocation.polestar.NaoBeaconDataProvider;
import com.syrivel.beacon.common.notification.SmartActionNotificationListener;

/**
 * Receives the tap on a beacon notification: reads the notification again from the show database and
 * tells the listener it was opened (statistic and smart action).
 */
public class BeaconNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SmartActionNotificationListener listener = new SmartActionNotificationListener();
        new NaoBeaconDataProvider().retrieveNotification(BeaconNotificationIntentDecorator.notificationId(intent),
                notification -> listener.onNotificationOpened(context, notification), context);
    }
}
