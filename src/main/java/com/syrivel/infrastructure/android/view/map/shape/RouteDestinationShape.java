/*
 * Composite shape that draws a route with the user placed at the end of the visible path. It shows
 * the whole path as walked, icons for the other route booths on the user's floor plan, a
 * previous-hall marker when the first segment starts at a warp, and a user marker at the last
 * point. draw() creates the child shapes through RouteShapeFactory, collects them in routeShapes
 * and then draws each one. clear() clears every child and empties the list.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

public class RouteDestinationShape implements Shape{

    /**
     * Holds the children created by draw(). Only clear() removes them, so calling draw twice
     * without clear keeps the earlier children in the list too.
     */
    private List<Shape> routeShapes = new ArrayList<>();

    private List<FloorplanPath> visiblePath;
    private List<VisitableBooth> allVisibleBoothIntoRoute;
    private VisitableBooth currentUserBooth;

    private RouteShapeFactory shapeFactory;

    public RouteDestinationShape(List<FloorplanPath> visiblePath, List<VisitableBooth> allVisibleBoothIntoRoute, VisitableBooth currentUserBooth, RouteShapeFactory shapeFactory) {
        this.visiblePath = visiblePath;
        this.allVisibleBoothIntoRoute = allVisibleBoothIntoRoute;
        this.currentUserBooth = currentUserBooth;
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
        // The whole visible path is drawn as walked, with no separate segment toward a next booth.
        routeShapes.add(shapeFactory.createVisitedPathShape(visiblePath));

        for (VisitableBooth visitableBooth : allVisibleBoothIntoRoute) {
            // Skips the user's own booth, whose spot gets the user marker instead. The next check
            // also skips booths on a different floor plan from the user's booth.
            if (!currentUserBooth.equals(visitableBooth)) {
                if(currentUserBooth.getFloorplanName().equals(visitableBooth.getFloorplanName())) {
                    Shape boothShape;
                    if (visitableBooth.isVisited()) {
                        boothShape = shapeFactory.createVisitedBoothIcon(visitableBooth.getForeignID());
                    } else {
                        boothShape = shapeFactory.createNotVisitedBoothIcon(visitableBooth.getForeignID());
                    }
                    routeShapes.add(boothShape);
                }
            }
        }

        // visiblePath must hold at least one segment, or get(0) throws.
        FloorplanPath startFloorplanPath = visiblePath.get(0);

        if(startFloorplanPath.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW)){
            routeShapes.add(
                    shapeFactory.createPreviousHallShape(startFloorplanPath.getFirstPoint())
            );
        }

        FloorplanPath destinationFloorplanPath = visiblePath.get(visiblePath.size() - 1);
        PointF destinationPoint = destinationFloorplanPath.getLastPoint();

        Shape userPositionShape;

        // The visited flag of the user's booth picks which user marker is drawn at the last point
        // of the final segment.
        if (currentUserBooth.isVisited()) {
            userPositionShape = shapeFactory.createUserLocationVisitedPoint(destinationPoint);
        } else {
            userPositionShape = shapeFactory.createUserLocationNotVisitedPoint(destinationPoint);
        }

        routeShapes.add(userPositionShape);

        for (Shape shape : routeShapes)
            shape.draw();
    }

    @Override
    public void replaceWith(Shape shape) {
        // Clears this shape's children and draws the given shape, without keeping a reference to
        // it.
        this.clear();
        shape.draw();
    }

}
