/*
 * Event holding an activity class, given at construction and kept private.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnCreateEvent {
    private final Class<?> activityClass;

    public OnCreateEvent(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
