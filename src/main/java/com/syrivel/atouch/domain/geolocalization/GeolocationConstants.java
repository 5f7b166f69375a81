package com.syrivel.atouch.domain.geolocalization;

/**
 * Constants of the user's position on the floor plans.
 */
public class GeolocationConstants {

    /**
     * How a stored position was obtained. Stored by ordinal (MapPositionPersistentStorage), so
     * NONE must stay first: nothing saved reads as 0.
     */
    public enum PositionType {
        NONE, I_AM_HERE, LAST_KNOWN, GEOLOCATED;

        /**
         * Unknown values read as NONE.
         */
        public static PositionType fromInt(int ordinal) {
            return ordinal > 0 && ordinal < values().length ? values()[ordinal] : NONE;
        }
    }
}
