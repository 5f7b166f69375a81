package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

/**
 * Factory for agenda navigation intents. Like NavigationIntentFactory's GO_TO* intents they target
 * AndroidNavigationBroadcastReceiver and are told apart by action.
 */
public class AgendaIntentFactory {

    public static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";

    /**
     * ViewAppointmentActivity reads the appointment's sherpa key from this extra.
     */
    public static final String EVENT_ID = "EVENT_ID";

    /**
     * The receiver switches to editionCode first (when not null), then shows the appointment.
     */
    public static Intent buildViewAppointmentIntent(Context context, String sherpaKey, String editionCode) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(VIEW_APPOINTMENT);
        intent.putExtra(EVENT_ID, sherpaKey);
        intent.putExtra("editionCode", editionCode);
        return intent;
    }
}
