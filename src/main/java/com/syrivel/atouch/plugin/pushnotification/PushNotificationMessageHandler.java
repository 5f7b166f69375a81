/*
 * Receives push messages as an AeroGear UnifiedPush MessageHandler and forwards each context and
 * bundle to the shared Client instance.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;

public class PushNotificationMessageHandler implements MessageHandler {

    @Override
    public void onMessage(Context context, Bundle bundle) {
        Log.d(this.getClass().getName(), "onMessage ");
        Client client = Client.getInstance(context);
        client.onMessage(context, bundle);
    }
}
