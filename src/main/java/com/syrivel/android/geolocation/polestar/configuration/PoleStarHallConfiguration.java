package com.syrivel.android.geolocation.polestar.configuration;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The georeference of one hall (a polestar_config row): floor plan units to degrees by
 * latitude = offsetY + latX * x + latY * y and longitude = offsetX + lonX * x + lonY * y, as the
 * map reads it (FloorPlan.Converter).
 */
public class PoleStarHallConfiguration {

    private final String floorplanName;
    private final double latX, latY, lonX, lonY, offsetX, offsetY;

    PoleStarHallConfiguration(String floorplanName, double latX, double latY, double lonX, double lonY, double offsetX, double offsetY) {
        this.floorplanName = floorplanName;
        this.latX = latX;
        this.latY = latY;
        this.lonX = lonX;
        this.lonY = lonY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    /**
     * The floor plan position of a device position in this hall (the georeference solved for x, y).
     */
    public MapPosition toMapPosition(double latitude, double longitude) {
        double lat = latitude - offsetY;
        double lon = longitude - offsetX;
        double determinant = latX * lonY - latY * lonX;
        float x = (float) ((lat * lonY - latY * lon) / determinant);
        float y = (float) ((latX * lon - lat * lonX) / determinant);
        return MapPosition.newPosition(x, y, floorplanName);
    }
}
