/*
 * Composite shape for a route in progress. It splits the visible path into walked segments and the
 * current last segment leading to the next booth. It adds icons for the other route booths, warp
 * markers at either end and a next-stop marker, plus a user marker supplied by the drawer
 * strategy. The strategy decides both the user marker and which booths stay hidden because they
 * overlay the current position. As in draw-then-clear use elsewhere, children are collected in
 * routeShapes, drawn together, and removed only by clear().
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

public class RouteShape implements Shape {

    private List<Shape> routeShapes = new ArrayList<>();

    private List<FloorplanPath> visiblePath;
    private List<VisitableBooth> allVisibleBoothIntoRoute;
    private VisitableBooth nextBooth;

    private RouteShapeFactory shapeFactory;
    private RouteShapeDrawerStrategy drawerStrategy;

    public RouteShape(List<FloorplanPath> visiblePath, List<VisitableBooth> allVisibleBoothIntoRoute,  VisitableBooth nextBooth, RouteShapeFactory shapeFactory, RouteShapeDrawerStrategy drawerStrategy) {
        this.visiblePath = visiblePath;
        this.allVisibleBoothIntoRoute = allVisibleBoothIntoRoute;
        this.drawerStrategy= drawerStrategy;
        this.nextBooth = nextBooth;
        this.shapeFactory = shapeFactory;
    }


    @Override
    public void clear() {
        for (Shape shape : routeShapes)
            shape.clear();
        routeShapes.clear();
    }

    @Override
    public void draw() {
        List<FloorplanPath> visitedPath = new ArrayList<>();

        // Copies every segment except the last. For example, with 3 segments, indices 0 and 1 are
        // walked and index 2 is current; with 1 segment the walked list is empty.
        for (int i = 0; i < visiblePath.size() - 1; i++) {
            visitedPath.add(visiblePath.get(i));
        }

        // visiblePath must not be empty, since size() - 1 would be -1 here.
        FloorplanPath currentVisiblePath = visiblePath.get(visiblePath.size() - 1);

        routeShapes.add(shapeFactory.createVisitedPathShape(visitedPath));
        routeShapes.add(shapeFactory.createLocationToNextBoothPathShape(currentVisiblePath));

        for (VisitableBooth visitableBooth : allVisibleBoothIntoRoute) {
            // Hides booths the strategy reports as overlaying the current position, and the next
            // booth, which gets a next-stop marker instead. Unlike RouteDestinationShape, no
            // floor-plan filter is applied here.
            if (!drawerStrategy.overlayCurrentPosition(visitableBooth) && !visitableBooth.equals(nextBooth)) {
                Shape boothShape;
                if (visitableBooth.isVisited()) {
                    boothShape = shapeFactory.createVisitedBoothIcon(visitableBooth.getForeignID());
                } else {
                    boothShape = shapeFactory.createNotVisitedBoothIcon(visitableBooth.getForeignID());
                }
                routeShapes.add(boothShape);
            }
        }

        FloorplanPath startFloorplanPath = visiblePath.get(0);

        // The previous-hall marker is skipped when the current segment ends at the first segment's
        // start point, so two markers do not land on the same point.
        if(startFloorplanPath.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW) && !currentVisiblePath.getLastPoint().equals(startFloorplanPath.getFirstPoint())){
            routeShapes.add(
                    shapeFactory.createPreviousHallShape(startFloorplanPath.getFirstPoint())
            );
        }

        // A warp at the end of the current segment shows the next-hall marker in place of a
        // next-stop icon. With no such warp and a null nextBooth, neither marker is drawn.
        if(currentVisiblePath.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT)){
            routeShapes.add(shapeFactory.createNextHallShape(currentVisiblePath.getLastPoint()));
        }
        else if(nextBooth!= null) {
            Shape nextShape;
            PointF point = currentVisiblePath.getLastPoint();

            if(nextBooth.isVisited()){
                nextShape = shapeFactory.createVisitedNextStopIcon(point);
            } else {
                nextShape = shapeFactory.createUnvisitedNextStopIcon(point);
            }

            routeShapes.add(nextShape);
        }

        // The user marker goes at the start of the current segment, except when that segment
        // begins at a warp from the previous hall.
        if(!currentVisiblePath.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW)) {
            routeShapes.add(drawerStrategy.createUserPositionShape(currentVisiblePath.getFirstPoint()));

        }



        for (Shape shape : routeShapes)
            shape.draw();
    }

    @Override
    public void replaceWith(Shape shape) {
        this.clear();
        shape.draw();
    }

    /**
     * Lets callers change the user marker and the booth filter without changing draw().
     */
    public interface RouteShapeDrawerStrategy {
        public Shape createUserPositionShape(PointF point);
        public boolean overlayCurrentPosition(VisitableBooth visitableBooth);
    }

}
