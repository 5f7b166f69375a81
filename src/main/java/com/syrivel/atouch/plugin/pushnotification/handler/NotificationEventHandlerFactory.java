/*
 * Builds the push event listener. It wraps a broadcasting listener in the registered
 * PushNotificationEventDecorator plugins. All three of the listener's callbacks send the event's
 * intent as a broadcast limited to this app.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventDecorator;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

/**
 * Builds the push event listener: each event is broadcast inside the app under its action
 * (Client.ACTION_CHANNEL_UPDATED, "com.aerogear.push.RECEIVED", "com.aerogear.push.OPENED"),
 * wrapped in the registered PushNotificationEventDecorator plugins.
 */
public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        // Each decorator receives the previous one's result, in registration order. With none
        // registered, the plain broadcasting listener is returned. The cast holds only if every
        // decorator returns a PushNotificationEventListener.
        return (PushNotificationEventListener) Decorator.decorate(new BroadcastEventListener())
                .withImplementationsOf(PushNotificationEventDecorator.class);
    }

    private static class BroadcastEventListener implements PushNotificationEventListener {

        @Override
        public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent) {
            broadcast(context, intent);
        }

        @Override
        public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent) {
            broadcast(context, intent);
        }

        @Override
        public void onNotificationOpened(Context context, PushNotificationIntentDecorator intent) {
            broadcast(context, intent);
        }

        private void broadcast(Context context, PushNotificationIntentDecorator intent) {
            // setPackage limits delivery to this app's receivers and returns the same intent,
            // which is what gets sent.
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }
}
