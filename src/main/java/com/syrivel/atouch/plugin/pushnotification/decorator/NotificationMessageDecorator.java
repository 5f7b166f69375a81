package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * A received or opened push message: the message's data as extras.
 */
public class NotificationMessageDecorator extends PushNotificationIntentDecorator {

    public NotificationMessageDecorator(Bundle message, String action) {
        super(action);
        putExtras(message);
    }
}
