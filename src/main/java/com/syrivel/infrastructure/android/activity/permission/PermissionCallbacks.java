package com.syrivel.infrastructure.android.activity.permission;

/**
 * Receives the changes of the services the permission page handles.
 */
public interface PermissionCallbacks {

    /**
     * @param status a BluetoothAdapter state, e.g. STATE_ON or STATE_TURNING_OFF
     */
    void onBluetoothStatusChanged(int status);

    void onLocationStatusChanged(boolean enabled);

    void onNotificationStatusChanged(boolean enabled);
}
