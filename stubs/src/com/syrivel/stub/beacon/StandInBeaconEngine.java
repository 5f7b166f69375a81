/*
 * Stand-in for the indoor positioning SDK's beacon engine (device radio code that can't be had
 * here): where the engine would report the notification id set on a beacon the device comes near,
 * this one reports the id given by a test (notificationSeen) or by a run through a broadcast
 * (adb shell am broadcast -a com.syrivel.stub.beacon.NOTIFICATION_SEEN --ei notification_id <id>).
 */
package com.syrivel.stub.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StandInBeaconEngine {

    public static final String ACTION_NOTIFICATION_SEEN = "com.syrivel.stub.beacon.NOTIFICATION_SEEN";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    public interface BeaconNotificationSeenListener {
        void onBeaconNotificationSeen(int notificationId);
    }

    private static BeaconNotificationSeenListener listener;

    private StandInBeaconEngine() {
    }

    public static void start(Context context, BeaconNotificationSeenListener aListener) {
        listener = aListener;
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notificationSeen(intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
            }
        }, new IntentFilter(ACTION_NOTIFICATION_SEEN), Context.RECEIVER_EXPORTED);
    }

    public static void notificationSeen(int notificationId) {
        if (listener != null) {
            listener.onBeaconNotificationSeen(notificationId);
        }
    }
}
