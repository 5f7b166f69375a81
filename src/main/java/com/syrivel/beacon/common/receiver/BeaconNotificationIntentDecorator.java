package com.syrivel.beacon.common.receiver;

import android.content.Intent;

/**
 * Carries a beacon notification id in the intent of the posted notification.
 */
public final class BeaconNotificationIntentDecorator {

    static final String NOTIFICATION_ID_KEY = "com.syrivel.beacon.common.receiver.notification_id";

    private BeaconNotificationIntentDecorator() {
    }

    public static Intent decorate(final Intent intent, final int notificationId) {
        return intent.putExtra(NOTIFICATION_ID_KEY, notificationId);
    }

    /**
     * The decorated id, -1 for an intent that carries none.
     */
    static int notificationId(final Intent intent) {
        return intent.getIntExtra(NOTIFICATION_ID_KEY, -1);
    }
}
