/*
 * An intent for the channel-updated action that carries the registered token.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * The device's registration: the registered alias under "token".
 */
public class NotificationChannelDecorator extends PushNotificationIntentDecorator {

    public NotificationChannelDecorator(String token) {
        super(Client.ACTION_CHANNEL_UPDATED);
        // Receivers read the token from the "token" extra.
        putExtra("token", token);
    }
}
