package com.syrivel.domain.map.navigation.provider;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

import java.util.List;

/**
 * Works out the stops of a route one after the other, when they are needed.
 */
public interface VisitableLocationProvider {

    /**
     * The next stops; empty when the route is over.
     */
    List<VisitableLocation> pullNextLocation();
}
