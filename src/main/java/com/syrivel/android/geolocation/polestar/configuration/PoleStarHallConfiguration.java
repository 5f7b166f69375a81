package com.syrivel.android.geolocation.polestar.configuration;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;

/**
 * The georeference of one hall (a polestar_config row): floor plan units to degrees by
 * latitude = offsetY + latX * x + latY * y and longitude = offsetX + lonX * x + lonY * y, the map's
 * FloorPlan.Converter.
 */
public class PoleStarHallConfiguration {

    private final String floorplanName;
    private final FloorPlan.Converter converter;

    PoleStarHallConfiguration(String floorplanName, double latX, double latY, double lonX, double lonY, double offsetX, double offsetY) {
        this.floorplanName = floorplanName;
        this.converter = new FloorPlan.Converter(latX, latY, lonX, lonY, offsetY, offsetX);
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    /**
     * The floor plan position of a device position in this hall.
     */
    public MapPosition toMapPosition(double latitude, double longitude) {
        PointF point = converter.toWeirdUnits(latitude, longitude);
        return MapPosition.newPosition(point.x, point.y, floorplanName);
    }
}
