/*
 * An immutable event carrying one total count, fixed at construction; any int, negative included,
 * is kept as given.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnNotificationCounterUpdateEvent {
    private final int totalNumber;

    public OnNotificationCounterUpdateEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
