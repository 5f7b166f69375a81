package com.syrivel.beacon.common.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;
import com.syrivel.stub.beacon.StandInBeaconEngine;

/**
 * Starts the beacon engine at application start, with the app's beacon notification path as its listener.
 */
public class BeaconStartupTask implements BroadcastReceiverStartupTask {

    @Override
    public void run(final Context context) {
        StandInBeaconEngine.start(context, new BeaconNotificationService(context));
    }
}
