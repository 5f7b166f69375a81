package com.syrivel.android.geolocation.polestar.configuration;

/**
 * The show's PoleStar settings: the georeference of a hall, found by the altitude of a position or
 * by its floor plan, and the positioning API key.
 */
public interface PoleStarConfigurationProvider {

    /**
     * @return the hall whose altitude is the nearest, or null when the show has no georeference
     */
    PoleStarHallConfiguration resolveConfigurationFromAltitude(Double altitude);

    /**
     * @return the hall of this floor plan, or null when it has no georeference
     */
    PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan);

    String resolveAPIKey();
}
