/*
 * Registers one LiveSafeBroadcastReceiver on the application context at startup so it hears the
 * LIVE_SAFE_GRID action. The receiver is also kept in a static field so other code can reach the
 * live instance.
 */
package com.syrivel.android.livesafe;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.syrivel.android.livesafe.receiver.LiveSafeBroadcastReceiver;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

public class BroadcastApplicationStartupTask implements StartupTask {

    public static LiveSafeBroadcastReceiver liveSafeBroadcastReceiver;

    @Override
    public void run(Context context) {
        liveSafeBroadcastReceiver = new LiveSafeBroadcastReceiver();

        IntentFilter filter = new IntentFilter("com.syrivel.android.liveSafe.LIVE_SAFE_GRID");
        // Registering as not exported means broadcasts from other apps are not delivered. The
        // application context keeps the registration alive beyond any single activity. Each run
        // replaces the static field with a new receiver.
        ContextCompat.registerReceiver(context.getApplicationContext(), liveSafeBroadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

}
