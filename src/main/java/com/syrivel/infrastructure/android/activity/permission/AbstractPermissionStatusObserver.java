package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Watches one service (location, Bluetooth, notifications) between start and stop.
 */
abstract class AbstractPermissionStatusObserver {
    private final PermissionManager permissionManager;
    private final PermissionCallbacks listener;

    AbstractPermissionStatusObserver(final PermissionManager permissionManager, final PermissionCallbacks listener) {
        this.permissionManager = permissionManager;
        this.listener = listener;
    }

    /**
     * @return true if the service can be used now.
     */
    protected abstract boolean enabled();

    public abstract void start();

    public abstract void stop();

    protected PermissionManager getPermissionManager() {
        return permissionManager;
    }

    protected PermissionCallbacks getListener() {
        return listener;
    }

    protected Context getContext() {
        return permissionManager.getContext();
    }

    protected boolean selfPermissionGranted(final String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
