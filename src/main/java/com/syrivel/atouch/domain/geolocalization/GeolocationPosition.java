package com.syrivel.atouch.domain.geolocalization;

/**
 * A position of the user on a floor plan, in floor plan units.
 */
public interface GeolocationPosition {

    float getX();

    float getY();

    /**
     * The floor plan's foreign id.
     */
    String getFloorplan();

    String getPositionName();

    /**
     * Foreign id of the booth or geozone of the position; empty when it is a free point.
     */
    String getForeignID();
}
