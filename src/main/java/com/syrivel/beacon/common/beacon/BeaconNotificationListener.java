package com.syrivel.beacon.common.beacon;

import android.content.Context;

/**
 * Told when a beacon notification passed the filters and is to be shown, and when the user opens it.
 */
public interface BeaconNotificationListener {

    void onNotificationOpened(Context context, BeaconNotification notification);

    void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification);
}
