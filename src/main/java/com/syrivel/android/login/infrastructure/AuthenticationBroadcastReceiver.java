package com.syrivel.android.login.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Runs its callback once, when a login screen says it was left (its finish broadcast). Only the
 * running flow's receiver listens: registering a new flow's receiver drops the one before, which
 * a flow that ended without its screen being left still holds.
 */
public class AuthenticationBroadcastReceiver extends BroadcastReceiver {

    private static AuthenticationBroadcastReceiver registered;

    private final Runnable onFinish;
    private Context context;

    public AuthenticationBroadcastReceiver(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void register(Context context, String action) {
        if (registered != this) {
            if (registered != null) {
                registered.unregister();
            }
            registered = this;
            this.context = context.getApplicationContext();
        }
        ContextCompat.registerReceiver(this.context, this, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        unregister();
        onFinish.run();
    }

    private void unregister() {
        if (registered == this) {
            registered = null;
        }
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }
}
