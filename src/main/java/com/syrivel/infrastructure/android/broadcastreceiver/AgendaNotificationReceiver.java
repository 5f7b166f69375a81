package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Tap on an appointment alarm notification (AgendaEventAlarmReceiver): shows the appointment, in
 * its edition.
 */
public class AgendaNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(context,
                intent.getStringExtra("sherpa_key"), intent.getStringExtra("editionCode")));
    }
}
