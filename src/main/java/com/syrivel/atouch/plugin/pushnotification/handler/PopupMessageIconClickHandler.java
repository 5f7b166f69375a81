package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * A tap on a push notification: the message opens in the popup dialog, whose button runs its
 * smart action, and is reported as opened and clicked.
 */
public class PopupMessageIconClickHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle message = intent.getBundleExtra(Client.INTENT_STATS_MESSAGE_BUNDLE);
        Client.showNotificationDialog(message, context,
                intent.getStringExtra(Client.INTENT_SMART_ACTION_NAME),
                intent.getStringExtra(Client.INTENT_MESSAGE_TEXT),
                intent.getStringExtra(Client.INTENT_BUTTON_TEXT));
    }
}
