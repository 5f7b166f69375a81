package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapCoordinate;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.resolver.BoothResolver;

import java.util.List;

public class BoothResolverIteratorFactory {

    /**
     * The start booth first, then the others in the order the resolver chooses from it.
     */
    public static SerializableIterator<VisitableBooth> newIterator(List<VisitableBooth> booths, VisitableBooth startBooth, BoothResolver resolver, FloorplanProvider floorplanProvider) {
        return new BoothResolverIterator(booths, startBooth, resolver, floorplanProvider);
    }

    /**
     * The booths in the order the resolver chooses from the given place.
     */
    public static SerializableIterator<VisitableBooth> newIterator(List<VisitableBooth> booths, MapCoordinate currentLocation, BoothResolver resolver, FloorplanProvider floorplanProvider) {
        return new BoothResolverIterator(booths, currentLocation, resolver, floorplanProvider);
    }
}
