package com.syrivel.smartaction.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.logger.Logger;

/**
 * Receives the smart action intents of the current edition's scheme (ContainerCore registers it)
 * and runs them.
 */
public class SmartActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new SmartActionIntentBroadcaster().sendBroadCast(context, intent);
        } catch (MalformedSmartActionException e) {
            Logger.getLogger().w(SmartActionReceiver.class, e.getMessage());
        }
    }
}
