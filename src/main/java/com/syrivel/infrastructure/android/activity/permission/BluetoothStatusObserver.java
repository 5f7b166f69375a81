package com.syrivel.infrastructure.android.activity.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports every state of the device's Bluetooth adapter, the transitional ones included.
 */
class BluetoothStatusObserver extends AbstractPermissionStatusObserver {
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListener().onBluetoothStatusChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    };

    BluetoothStatusObserver(final PermissionManager permissionManager, final PermissionCallbacks listener) {
        super(permissionManager, listener);
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected boolean enabled() {
        return adapter() != null && adapter().isEnabled();
    }

    @Override
    public void start() {
        stop();
        getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void stop() {
        try {
            getContext().unregisterReceiver(bluetoothReceiver);
        } catch (final IllegalArgumentException iae) {
            // not registered
        }
    }
}
