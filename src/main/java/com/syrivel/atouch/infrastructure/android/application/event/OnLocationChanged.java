package com.syrivel.atouch.infrastructure.android.application.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Posted by the positioning when the user's position changes.
 */
public class OnLocationChanged {
    private final GeolocationPosition position;

    public OnLocationChanged(GeolocationPosition position) {
        this.position = position;
    }

    public GeolocationPosition getPosition() {
        return position;
    }
}
