package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.provider.VisitableLocationProvider;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

import java.util.List;

public class LocationCursorFactory {

    /**
     * The known stops first, then the ones the provider works out as the user moves on.
     */
    public static LocationCursor newCursor(List<VisitableLocation> knownLocations, VisitableLocationProvider nextLocations) {
        return new TwoCursorDelegator(new ListCursor(knownLocations), new VisitableLocationCursor(nextLocations));
    }
}
