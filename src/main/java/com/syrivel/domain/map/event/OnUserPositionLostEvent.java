/*
 * Reports that the live position was lost, with the last known position and two flags, to a
 * UserPositionLostEventListener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;

/**
 * The live position of the user was lost; the last known one comes with it.
 */
public class OnUserPositionLostEvent extends Event<UserPositionLostEventListener> {

    private final GeolocationPosition lastKnownLocation;
    /**
     * Both flags are stored as given; the event does no checks of its own.
     */
    private final boolean userInHall;
    private final boolean triggeredByUser;

    public OnUserPositionLostEvent(GeolocationPosition lastKnownLocation, boolean userInHall, boolean triggeredByUser) {
        this.lastKnownLocation = lastKnownLocation;
        this.userInHall = userInHall;
        this.triggeredByUser = triggeredByUser;
    }

    @Override
    public void notifyListener(UserPositionLostEventListener listener) {
        // Argument order matches the listener's signature: last known position, userInHall,
        // triggeredByUser.
        listener.onUserPositionLost(lastKnownLocation, userInHall, triggeredByUser);
    }
}
