package com.syrivel.beacon.common.data;

import com.syrivel.beacon.common.beacon.BeaconNotification;

/**
 * What to do with a beacon notification once it has been read.
 */
public interface NotificationFinderStrategy {

    void processNotification(BeaconNotification notification);
}
