/*
 * Routes a broadcast: an intent carrying a "smartActionType" extra goes to the emergency and
 * sidekick action handler, and any other intent opens the reporting activity and records a
 * reporting-started statistic.
 */
package com.syrivel.android.livesafe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.livesafe.EmergencyAndSideKickActions;
import com.syrivel.android.livesafe.activity.LiveSafeActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class LiveSafeBroadcastReceiver extends BroadcastReceiver {

    public LiveSafeBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getStringExtra("smartActionType") != null) {
            new EmergencyAndSideKickActions(intent).liveSafeActions(context);
        } else {
            Intent intentNavigation = new Intent(context, LiveSafeActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            intentNavigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentNavigation);
            StatisticSender.send(context, EventStatType.START_LIVE_SAFE_REPORTING, "LiveSafe", "");
        }
    }
}
