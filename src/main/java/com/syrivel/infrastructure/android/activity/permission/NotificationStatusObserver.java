package com.syrivel.infrastructure.android.activity.permission;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notifications are switched in the system settings, while the app's screen is paused: a change
 * made since the last stop is reported on the next start.
 */
class NotificationStatusObserver extends AbstractPermissionStatusObserver {
    private boolean enabledAtStop;

    NotificationStatusObserver(final PermissionManager permissionManager, final PermissionCallbacks listener) {
        super(permissionManager, listener);
        enabledAtStop = enabled();
    }

    @Override
    protected boolean enabled() {
        return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    @Override
    public void start() {
        if (enabled() != enabledAtStop) {
            enabledAtStop = !enabledAtStop;
            getPermissionManager().fireNotificationStatusChanged(enabledAtStop);
        }
    }

    @Override
    public void stop() {
        enabledAtStop = enabled();
    }
}
