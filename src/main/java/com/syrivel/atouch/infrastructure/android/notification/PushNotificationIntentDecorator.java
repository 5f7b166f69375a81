package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Intent;

/**
 * A push event as the intent the app broadcasts for it: its action names the event, its extras
 * carry the message.
 */
public abstract class PushNotificationIntentDecorator extends Intent {

    protected PushNotificationIntentDecorator(String action) {
        super(action);
    }

    /**
     * The message's data, a Bundle.
     */
    public Object getPushMessage() {
        return getExtras();
    }
}
