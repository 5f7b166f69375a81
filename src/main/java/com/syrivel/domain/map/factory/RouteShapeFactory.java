/*
 * Builds the shapes a smart route is drawn from: paths, booth icons keyed by booth foreign id, and
 * markers at floor plan points.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;

import java.util.List;

/**
 * The pieces a smart route is drawn with.
 */
public interface RouteShapeFactory {

    /**
     * Takes several floor plan paths at once, where the next-booth path takes one.
     */
    Shape createVisitedPathShape(List<FloorplanPath> paths);

    Shape createLocationToNextBoothPathShape(FloorplanPath path);

    Shape createVisitedBoothIcon(String boothForeignID);

    Shape createNotVisitedBoothIcon(String boothForeignID);

    Shape createPreviousHallShape(PointF point);

    Shape createNextHallShape(PointF point);

    Shape createVisitedNextStopIcon(PointF point);

    Shape createUnvisitedNextStopIcon(PointF point);

    Shape createUserLocationVisitedPoint(PointF point);

    Shape createUserLocationNotVisitedPoint(PointF point);
}
