/*
 * Event carrying a floor name, set at construction and read back through getFloorName.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnFloorChangedEvent {
    private final String floorName;

    public OnFloorChangedEvent(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }
}
