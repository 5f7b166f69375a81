/*
 * Implements the route shape factory with Canvas overlays from ShapeFactory, each wrapped in an
 * OverlayShape or SimpleImageShape so the route renderer can draw and clear them on the map host.
 * Lines and discs are built as not scalable, so their sizes stay the same on screen at any zoom.
 * Three colours are read once at construction: pathColor for the way ahead and unvisited items,
 * visitedColor for visited ones and doneColor for the walked way.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart route's pieces as plain Canvas shapes (stand-in for the OpenGL ones): the way walked
 * in grey, the way to the next stop in the edition's ton6, booths and stops as discs (green when
 * visited, ton6 when not), the halls' ends as the next / previous arrows.
 */
public class CanvasRouteShapeFactory implements RouteShapeFactory {

    /**
     * Both values are multiplied by the unit passed to each overlay at draw time, so they keep
     * their on-screen size as the map zooms.
     */
    private static final float PATH_WIDTH = 6;
    private static final float ICON_RADIUS = 9;

    private final MapViewLayout mapViewLayout;
    private final ShapeFactory shapeFactory;
    private final int pathColor;
    private final int visitedColor;
    private final int doneColor;

    public CanvasRouteShapeFactory(Context context, MapViewLayout mapViewLayout, ShapeFactory shapeFactory) {
        this.mapViewLayout = mapViewLayout;
        this.shapeFactory = shapeFactory;
        this.pathColor = ContainerResources.getColor(context, "ton6");
        this.visitedColor = ContainerResources.getColor(context, "map_navigation_autofollow");
        this.doneColor = ContainerResources.getColor(context, "map_navigation_disabled");
    }

    @Override
    public Shape createVisitedPathShape(List<FloorplanPath> paths) {
        // Joins every path's points into one polyline, so the end of one path is linked to the
        // start of the next by a straight segment; an empty list gives a line with no points.
        List<PointF> points = new ArrayList<>();
        for (FloorplanPath path : paths) {
            points.addAll(path.getPoints());
        }
        return new OverlayShape(mapViewLayout, shapeFactory.createNotScalableLine(points, doneColor, PATH_WIDTH));
    }

    @Override
    public Shape createLocationToNextBoothPathShape(FloorplanPath path) {
        return new OverlayShape(mapViewLayout, shapeFactory.createNotScalableLine(path.getPoints(), pathColor, PATH_WIDTH));
    }

    @Override
    public Shape createVisitedBoothIcon(String boothForeignID) {
        // Booth icons are centred on the point the map host reports for the booth's foreign id.
        return disc(mapViewLayout.getBoothCenter(boothForeignID), visitedColor, ICON_RADIUS);
    }

    @Override
    public Shape createNotVisitedBoothIcon(String boothForeignID) {
        return disc(mapViewLayout.getBoothCenter(boothForeignID), pathColor, ICON_RADIUS);
    }

    @Override
    public Shape createPreviousHallShape(PointF point) {
        return new SimpleImageShape(mapViewLayout, shapeFactory, R.drawable.route_previous_m, point);
    }

    @Override
    public Shape createNextHallShape(PointF point) {
        return new SimpleImageShape(mapViewLayout, shapeFactory, R.drawable.route_next_m, point);
    }

    @Override
    public Shape createVisitedNextStopIcon(PointF point) {
        // Next-stop discs use twice the booth radius (18 against 9), so the current stop stands
        // out from the other stops.
        return disc(point, visitedColor, ICON_RADIUS * 2);
    }

    @Override
    public Shape createUnvisitedNextStopIcon(PointF point) {
        return disc(point, pathColor, ICON_RADIUS * 2);
    }

    @Override
    public Shape createUserLocationVisitedPoint(PointF point) {
        // The visited and not visited user positions differ only in the drawable they use.
        return new SimpleImageShape(mapViewLayout, shapeFactory, R.drawable.ic_location_on, point);
    }

    @Override
    public Shape createUserLocationNotVisitedPoint(PointF point) {
        return new SimpleImageShape(mapViewLayout, shapeFactory, R.drawable.ic_location_searching, point);
    }

    /**
     * All discs go through here, so each one is a non-scalable ShapeFactory disc wrapped in an
     * OverlayShape.
     */
    private Shape disc(PointF center, int color, float radius) {
        return new OverlayShape(mapViewLayout, shapeFactory.createNotScalableDisc(center, color, radius));
    }
}
