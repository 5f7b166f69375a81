package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Context;

/**
 * Hears the push client's events: the device registered, a message shown as a notification, a
 * message opened. Built by NotificationEventHandlerFactory, decorated by the
 * PushNotificationEventDecorator plugins.
 */
public interface PushNotificationEventListener {

    void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent);

    void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent);

    void onNotificationOpened(Context context, PushNotificationIntentDecorator intent);
}
