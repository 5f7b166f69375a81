/*
 * Carries the position the user chose as theirs, plus two flags, to a
 * UserLocationSelectedListener; EventFactory builds it through newUserPositionSelectedEvent.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;

/**
 * The user chose where they are.
 */
public class OnUserLocationSelectedEvent extends Event<UserLocationSelectedListener> {

    private final GeolocationPosition position;
    /**
     * save and switchToMyLocation are stored as given and only passed on; what they trigger is up
     * to the listener.
     */
    private final boolean save;
    private final boolean switchToMyLocation;

    public OnUserLocationSelectedEvent(GeolocationPosition position, boolean save, boolean switchToMyLocation) {
        this.position = position;
        this.save = save;
        this.switchToMyLocation = switchToMyLocation;
    }

    @Override
    public void notifyListener(UserLocationSelectedListener listener) {
        listener.onUserLocationSelected(position, save, switchToMyLocation);
    }
}
