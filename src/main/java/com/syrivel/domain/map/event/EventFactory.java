/*
 * Creates the map's events, one new instance per call, holding no state of its own; each method
 * only passes its arguments to the event's constructor, so callers need not name the event
 * classes.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;

/**
 * Makes the events the map's components push on their bus.
 */
public class EventFactory {

    public OnBoothSelectionClearedEvent newOnBoothSelectionClearedEvent() {
        return new OnBoothSelectionClearedEvent();
    }

    /**
     * The shared location travels with the route request and reaches WayFindingSelectedListener
     * unchanged; userInitiated tells the listener whether the user asked for the route.
     */
    public OnWayFindingSelectedEvent newOnWayFindingSelected(MapPosition origin, MapPosition destination, SharedLocation sharedLocation, boolean userInitiated) {
        return new OnWayFindingSelectedEvent(origin, destination, sharedLocation, userInitiated);
    }

    public OnLocationRequestedEvent createLocationRequestedEvent() {
        return new OnLocationRequestedEvent();
    }

    public OnUserPositionChangedEvent newUserPositionChangedEvent(GeolocationPosition position) {
        return new OnUserPositionChangedEvent(position);
    }

    /**
     * Keeps the last known position with the loss; userInHall and triggeredByUser reach the
     * listener as given.
     */
    public OnUserPositionLostEvent newUserPositionLostEvent(GeolocationPosition lastKnownPosition, boolean userInHall, boolean triggeredByUser) {
        return new OnUserPositionLostEvent(lastKnownPosition, userInHall, triggeredByUser);
    }

    public OnUserLocationSelectedEvent newUserPositionSelectedEvent(GeolocationPosition position, boolean save, boolean switchToMyLocation) {
        return new OnUserLocationSelectedEvent(position, save, switchToMyLocation);
    }

    public OnUserPositionCanceledEvent newUserPositionCanceledEvent() {
        return new OnUserPositionCanceledEvent();
    }
}
