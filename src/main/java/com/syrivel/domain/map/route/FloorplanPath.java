package com.syrivel.domain.map.route;

import com.syrivel.domain.map.utils.PointF;

import java.util.List;

/**
 * The part of a route on one floor plan: its points in walking order, and what its ends are.
 */
public class FloorplanPath {

    public enum WayFindingPathPointType {
        /**
         * A place of the floor plan: the user's position, a booth.
         */
        LOCATION,
        /**
         * Where the route comes in from the previous floor plan (stairs, lift).
         */
        WARP_PREVIEW,
        /**
         * Where the route goes on to the next floor plan.
         */
        WARP_NEXT
    }

    private final String floorplanName;
    private final List<PointF> points;
    private final WayFindingPathPointType startPointType;
    private final WayFindingPathPointType endPointType;

    public FloorplanPath(String floorplanName, List<PointF> points, WayFindingPathPointType startPointType, WayFindingPathPointType endPointType) {
        this.floorplanName = floorplanName;
        this.points = points;
        this.startPointType = startPointType;
        this.endPointType = endPointType;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public PointF getFirstPoint() {
        return points.get(0);
    }

    public PointF getLastPoint() {
        return points.get(points.size() - 1);
    }

    public WayFindingPathPointType getStartPointType() {
        return startPointType;
    }

    public WayFindingPathPointType getEndPointType() {
        return endPointType;
    }
}
