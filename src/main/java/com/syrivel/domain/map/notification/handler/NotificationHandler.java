package com.syrivel.domain.map.notification.handler;

/**
 * Told when the user has acknowledged a notification.
 */
public interface NotificationHandler {

    void onNotificationDone();
}
