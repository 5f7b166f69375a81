package com.syrivel.domain.map.service;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.utils.PositionResolver;

/**
 * What the map's components look up: the data providers and the places of geozones.
 */
public class MapUIService {

    private final MapDataProviderFactory providerFactory;
    private final PositionResolver positionResolver;

    public MapUIService(MapDataProviderFactory providerFactory, PositionResolver positionResolver) {
        this.providerFactory = providerFactory;
        this.positionResolver = positionResolver;
    }

    public MapDataProviderFactory getProviderFactory() {
        return providerFactory;
    }

    /**
     * The geozone's place, named after the booth; a null position when it is not on a floor plan.
     */
    public MapPosition resolveGeozonePosition(String geozoneForeignID) {
        return positionResolver.newPositionFromGeozone(geozoneForeignID);
    }

    public MapPosition resolveGeozonePosition(String geozoneForeignID, String name) {
        return positionResolver.newPositionFromGeozone(geozoneForeignID, name);
    }
}
