/*
 * Carries a route request (origin and destination positions, an optional shared location and
 * whether the user asked for it) to a WayFindingSelectedListener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;

/**
 * A route was asked for, from the origin to the destination.
 */
public class OnWayFindingSelectedEvent extends Event<WayFindingSelectedListener> {

    /**
     * Neither position is checked here; MapPosition.isReachableFrom tells whether both lie on a
     * floor plan.
     */
    private final MapPosition originPosition;
    private final MapPosition destinationPosition;
    private final SharedLocation sharedLocation;
    /**
     * False when the request was not started by the user, as the caller of EventFactory decides.
     */
    private final boolean userInitiated;

    public OnWayFindingSelectedEvent(MapPosition originPosition, MapPosition destinationPosition, SharedLocation sharedLocation, boolean userInitiated) {
        this.originPosition = originPosition;
        this.destinationPosition = destinationPosition;
        this.sharedLocation = sharedLocation;
        this.userInitiated = userInitiated;
    }

    @Override
    public void notifyListener(WayFindingSelectedListener listener) {
        listener.onWayFindingSelected(originPosition, destinationPosition, sharedLocation, userInitiated);
    }
}
