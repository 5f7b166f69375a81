/*
 * Event with a sync's success flag, action and timestamp. Only the success flag can be read back,
 * through isSuccess.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted by DataAggregateService after each sync, from its worker thread.
 */
public class OnDataAggregateSyncFinishedEvent {
    private final boolean success;
    private final String action;
    private final long timestamp;

    public OnDataAggregateSyncFinishedEvent(boolean success, String action, long timestamp) {
        this.success = success;
        this.action = action;
        this.timestamp = timestamp;
    }

    public boolean isSuccess() {
        return success;
    }
}
