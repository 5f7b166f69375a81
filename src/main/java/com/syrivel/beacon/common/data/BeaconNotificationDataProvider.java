package com.syrivel.beacon.common.data;

import android.content.Context;

/**
 * Finds a beacon notification by id and hands it to the strategy; nothing is handed on when none is found.
 */
public interface BeaconNotificationDataProvider {

    void retrieveNotification(int id, NotificationFinderStrategy strategy, Context context);
}
