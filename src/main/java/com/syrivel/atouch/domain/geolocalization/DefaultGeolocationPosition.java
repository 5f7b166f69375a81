/*
 * Presents a MapPosition as a GeolocationPosition. The position is held by reference, and each
 * getter forwards to it on every call.
 */
package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * A geolocation position read from a map position.
 */
public class DefaultGeolocationPosition implements GeolocationPosition {

    private final MapPosition position;

    public DefaultGeolocationPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public String getFloorplan() {
        // The floor plan comes from the map position's floor plan name.
        return position.getFloorplanName();
    }

    @Override
    public String getPositionName() {
        return position.getPositionName();
    }

    @Override
    public String getForeignID() {
        return position.getForeignID();
    }
}
