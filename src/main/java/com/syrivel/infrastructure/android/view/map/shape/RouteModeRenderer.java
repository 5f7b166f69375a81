/*
 * Keeps the route stops in the order they were first rendered, along with the stop shown now, and
 * turns them into one Shape on each refresh. render() records the stop, switches the map host to
 * its floor and refreshes. refresh() clears the previous shape and builds a new one for whichever
 * floor is shown, so it can also be called after the user changes floor. clear() removes the
 * drawing and forgets all stops.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the smart route on the map host: the stop shown by the route menu, the way to it on the
 * floor shown (RouteShape), and the stops shown before it. render() shows the stop's floor.
 */
public class RouteModeRenderer implements VisitableLocationRenderer {

    private final MapViewLayout mapViewLayout;
    private final RouteShapeFactory shapeFactory;
    /**
     * Insertion order matters, because the entry just before the current stop in this list is
     * treated as the stop the user comes from.
     */
    private final List<VisitableBooth> routeBooths = new ArrayList<>();
    private VisitableLocation current;
    private Shape shape;

    public RouteModeRenderer(MapViewLayout mapViewLayout, RouteShapeFactory shapeFactory) {
        this.mapViewLayout = mapViewLayout;
        this.shapeFactory = shapeFactory;
    }

    @Override
    public void render(VisitableLocation location) {
        current = location;
        // A stop that is rendered again is not added a second time, so it keeps its first place in
        // the order.
        if (!routeBooths.contains(location.getBooth())) {
            routeBooths.add(location.getBooth());
        }
        mapViewLayout.showFloor(location.getBooth().getFloorplanName());
        refresh();
    }

    /**
     * Draws the current stop again, on the floor shown now.
     */
    @Override
    public void refresh() {
        // The old shape is removed before the null check, so a refresh with no current stop leaves
        // nothing drawn.
        removeShape();
        if (current == null) {
            return;
        }
        String floor = mapViewLayout.getFloorplanName();
        List<FloorplanPath> visiblePath = new ArrayList<>();
        for (FloorplanPath path : current.getPaths()) {
            if (path.getFloorplanName().equals(floor)) {
                visiblePath.add(path);
            }
        }
        // Takes the entry just before the current stop in routeBooths, or null for the first stop;
        // with stops A, B, C and current C, previous is B.
        final VisitableBooth previous = routeBooths.indexOf(current.getBooth()) > 0 ? routeBooths.get(routeBooths.indexOf(current.getBooth()) - 1) : null;
        List<VisitableBooth> visibleBooths = new ArrayList<>();
        for (VisitableBooth booth : routeBooths) {
            if (booth.getFloorplanName().equals(floor)) {
                visibleBooths.add(booth);
            }
        }
        if (visiblePath.isEmpty()) {
            // The first stop (no way to it), or a floor the way doesn't cross: the stops only.
            shape = stopsOnly(visibleBooths);
        } else {
            shape = new RouteShape(visiblePath, visibleBooths, current.getBooth(), shapeFactory, new RouteShape.RouteShapeDrawerStrategy() {
                @Override
                public Shape createUserPositionShape(PointF point) {
                    return shapeFactory.createUserLocationNotVisitedPoint(point);
                }

                @Override
                public boolean overlayCurrentPosition(VisitableBooth visitableBooth) {
                    // Only the previous stop matches; for the first stop previous is null, and
                    // equals(null) is false for every booth.
                    return visitableBooth.equals(previous);
                }
            });
        }
        shape.draw();
    }

    @Override
    public void clear() {
        removeShape();
        current = null;
        routeBooths.clear();
    }

    private Shape stopsOnly(List<VisitableBooth> booths) {
        final List<Shape> shapes = new ArrayList<>();
        for (VisitableBooth booth : booths) {
            // The current stop gets the larger next-stop icon at its booth centre, and every other
            // visible stop gets a booth icon; both kinds are coloured by visited state.
            if (booth.equals(current.getBooth())) {
                PointF center = mapViewLayout.getBoothCenter(booth.getForeignID());
                shapes.add(booth.isVisited() ? shapeFactory.createVisitedNextStopIcon(center) : shapeFactory.createUnvisitedNextStopIcon(center));
            } else {
                shapes.add(booth.isVisited() ? shapeFactory.createVisitedBoothIcon(booth.getForeignID()) : shapeFactory.createNotVisitedBoothIcon(booth.getForeignID()));
            }
        }
        // Groups the icons into one Shape so that removeShape can clear them all in a single call.
        return new Shape() {
            @Override
            public void draw() {
                for (Shape shape : shapes) {
                    shape.draw();
                }
            }

            @Override
            public void clear() {
                for (Shape shape : shapes) {
                    shape.clear();
                }
            }

            @Override
            public void replaceWith(Shape shape) {
                clear();
                shape.draw();
            }
        };
    }

    private void removeShape() {
        if (shape != null) {
            shape.clear();
            shape = null;
        }
    }
}
