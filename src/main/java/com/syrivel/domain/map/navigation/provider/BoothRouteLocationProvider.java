package com.syrivel.domain.map.navigation.provider;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.providers.FloorPlanProvider;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapCoordinate;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.cursor.LocationCursorFactory;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.iterator.BoothResolverIteratorFactory;
import com.syrivel.domain.map.route.iterator.SerializableIterator;
import com.syrivel.domain.map.route.resolver.ClosestBoothResolver;
import com.syrivel.domain.map.utils.SerializeStream;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stops of the smart route: the booths in the order ClosestBoothResolver gives from where the
 * user starts (each next booth the closest to the previous one), each with the walk from the
 * previous stop (from the booth at the start position for the first one).
 */
public class BoothRouteLocationProvider implements VisitableLocationProvider {

    private final FloorPlanProvider floorPlans;
    private final SerializableIterator<VisitableBooth> booths;
    private final ExhibitorDataProvider exhibitors;
    private FloorElement previousStop;

    public BoothRouteLocationProvider(FloorPlanProvider floorPlans, ExhibitorDataProvider exhibitors, List<VisitableBooth> booths, MapPosition start) {
        this.floorPlans = floorPlans;
        this.exhibitors = exhibitors;
        this.booths = BoothResolverIteratorFactory.newIterator(booths, MapCoordinate.newCoordinate(start), new ClosestBoothResolver(floorPlans), floorPlans);
        this.previousStop = floorPlans.getBoothFromMapPosition(start);
    }

    /**
     * The route's cursor: the first stop is worked out now, the others when the user goes on.
     * A saved booth order is deserialized before.
     */
    public LocationCursor newCursor() {
        return LocationCursorFactory.newCursor(pullNextLocation(), this);
    }

    /**
     * Saves the order of the booths given so far.
     */
    public void serialize(SerializeStream stream) {
        booths.serialize(stream);
    }

    public void deserialize(SerializeStream stream) {
        booths.deserialize(stream);
    }

    @Override
    public List<VisitableLocation> pullNextLocation() {
        if (!booths.hasNext()) {
            return new ArrayList<>();
        }
        VisitableBooth booth = booths.next();
        FloorElement stop = floorPlans.getBoothById(booth.getForeignID());
        List<FloorplanPath> paths = new RouteMaker(floorPlans, previousStop, stop).getFloorplanPaths();
        previousStop = stop;

        List<Exhibitor> boothExhibitors = exhibitors.getExhibitorsInBoothID(booth.getForeignID());
        String caption = boothExhibitors.size() == 1 ? boothExhibitors.get(0).getName() : null;
        String boothNumber = boothExhibitors.isEmpty() ? booth.getForeignID() : boothExhibitors.get(0).getBoothNumber();
        return new ArrayList<>(Collections.singletonList(new VisitableLocation(booth, paths, caption, boothNumber)));
    }
}
