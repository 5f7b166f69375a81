package com.syrivel.domain.map.utils;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns booths and geozones into positions on their floor plan and back.
 */
public interface PositionResolver {

    MapPosition newPositionFromBooth(String boothForeignID);

    float distanceFromClosestLatticePoint(MapPosition mapPosition);

    MapPosition newPositionFromGeozone(String geozoneForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName);

    String boothForeignIDFromLocation(MapPosition position);
}
