/*
 * Carries one live position to a UserPositionChangedListener; the browsing presenter registers for
 * it to record the position's floor plan.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.listener.UserPositionChangedListener;

/**
 * A new live position of the user.
 */
public class OnUserPositionChangedEvent extends Event<UserPositionChangedListener> {

    private final GeolocationPosition position;

    public OnUserPositionChangedEvent(GeolocationPosition position) {
        this.position = position;
    }

    @Override
    public void notifyListener(UserPositionChangedListener listener) {
        // The same position goes to every listener notified with this event.
        listener.onUserPositionChanged(position);
    }
}
