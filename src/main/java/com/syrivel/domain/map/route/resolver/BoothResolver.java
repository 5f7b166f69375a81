package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapCoordinate;

/**
 * Chooses the booth a route goes to next.
 */
public interface BoothResolver {

    /**
     * @param booths the booths still to visit; not empty
     */
    VisitableBooth resolveNextBooth(MapCoordinate currentLocation, Iterable<VisitableBooth> booths);
}
