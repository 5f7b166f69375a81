/*
 * UserDataService posts this when a sync ends. Success is also true after a failed sync when local
 * storage was allowed.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnUserDataSyncFinishedEvent {
    private final boolean success;

    public OnUserDataSyncFinishedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
