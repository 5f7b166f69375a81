package com.syrivel.android.map.floorplan.route;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.providers.FloorPlanProvider;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The walking route from one booth to another: A* on the floor's lattice when both are on the same
 * floor; otherwise the cheapest way through the floor plan linker (from a warp node of the start
 * floor to one of the destination floor), with the lattice paths to and from those warp nodes.
 * Empty when a booth is missing, both are the same booth, or nothing connects them.
 */
public class RouteMaker {

    /**
     * Walking speed, in meters per minute.
     */
    private static final float WALK_METERS_PER_MINUTE = 72f;

    /**
     * The route's polylines, in walking order, each on one floor.
     */
    private final List<Leg> legs = new ArrayList<>();
    private float walkDistanceInMeters;

    public RouteMaker(FloorPlanProvider provider, FloorElement from, FloorElement to) {
        if (from == null || to == null || from.getBoothId().equals(to.getBoothId())) {
            return;
        }
        String fromFloor = from.getFloorPlan().getId();
        String toFloor = to.getFloorPlan().getId();
        LatticePointNodeProvider fromLattice = from.getFloorPlan().getLatticePointProvider();
        LatticePointNodeProvider toLattice = to.getFloorPlan().getLatticePointProvider();
        short fromPoint = fromLattice.getGeozonePointOID(from.getBoothId());
        short toPoint = toLattice.getGeozonePointOID(to.getBoothId());

        if (fromFloor.equals(toFloor)) {
            List<PointF> path = latticePath(fromLattice, fromPoint, toPoint);
            if (path != null) {
                legs.add(new Leg(fromFloor, path));
            }
        } else {
            FloorplanLinkerNodeProvider linker = provider.getFloorplanLinker();
            float bestCost = Float.MAX_VALUE;
            for (short start : linker.getNeighborNodesOIDIntoFloorplan(fromFloor)) {
                for (short end : linker.getNeighborNodesOIDIntoFloorplan(toFloor)) {
                    List<Short> links = new AStarResolver(linker, start, end).resolvePath();
                    List<PointF> first = latticePath(fromLattice, fromPoint, fromLattice.getClosestPointOID(linker.getNodeX(start), linker.getNodeY(start)));
                    List<PointF> last = latticePath(toLattice, toLattice.getClosestPointOID(linker.getNodeX(end), linker.getNodeY(end)), toPoint);
                    if (links == null || first == null || last == null) {
                        continue;
                    }
                    float cost = length(first) + length(last);
                    for (int i = 1; i < links.size(); i++) {
                        cost += linker.getStepCost(links.get(i - 1), links.get(i));
                    }
                    if (cost < bestCost) {
                        bestCost = cost;
                        buildLinkedLegs(linker, links, first, last);
                    }
                }
            }
        }
        for (Leg leg : legs) {
            walkDistanceInMeters += length(leg.points) / provider.getFloorPlan(leg.floorId).getUnitsPerMeter();
        }
    }

    private void buildLinkedLegs(FloorplanLinkerNodeProvider linker, List<Short> links, List<PointF> first, List<PointF> last) {
        legs.clear();
        Leg leg = new Leg(linker.getWarpFloorPlan(links.get(0)), new ArrayList<>(first));
        legs.add(leg);
        for (short node : links) {
            if (!leg.floorId.equals(linker.getWarpFloorPlan(node))) {
                leg = new Leg(linker.getWarpFloorPlan(node), new ArrayList<>());
                legs.add(leg);
            }
            leg.points.add(new PointF(linker.getNodeX(node), linker.getNodeY(node)));
        }
        leg.points.addAll(last);
    }

    /**
     * The lattice points from one point to another; null when there is no way.
     */
    private static List<PointF> latticePath(LatticePointNodeProvider lattice, short from, short to) {
        List<Short> nodes = new AStarResolver(lattice, from, to).resolvePath();
        if (nodes == null) {
            return null;
        }
        List<PointF> points = new ArrayList<>();
        for (short node : nodes) {
            points.add(new PointF(lattice.getNodeX(node), lattice.getNodeY(node)));
        }
        return points;
    }

    private static float length(List<PointF> points) {
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AStarUtil.resolveDistanceBetweenPoints(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
        }
        return length;
    }

    /**
     * The route's polylines in walking order: a path that ends where the route changes floor ends
     * WARP_NEXT, the path on the next floor starts WARP_PREVIEW.
     */
    public List<FloorplanPath> getFloorplanPaths() {
        List<FloorplanPath> paths = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            paths.add(new FloorplanPath(legs.get(i).floorId, legs.get(i).points,
                    i == 0 ? FloorplanPath.WayFindingPathPointType.LOCATION : FloorplanPath.WayFindingPathPointType.WARP_PREVIEW,
                    i == legs.size() - 1 ? FloorplanPath.WayFindingPathPointType.LOCATION : FloorplanPath.WayFindingPathPointType.WARP_NEXT));
        }
        return paths;
    }

    public boolean isEmpty() {
        return legs.isEmpty();
    }

    public int getWalkDistanceInMeters() {
        return Math.round(walkDistanceInMeters);
    }

    public int getWalkTimeInMinutes() {
        return (int) (walkDistanceInMeters / WALK_METERS_PER_MINUTE);
    }

    /**
     * The polylines of the route on a floor (floor plan units).
     */
    public List<List<PointF>> getPaths(String floorId) {
        List<List<PointF>> paths = new ArrayList<>();
        for (Leg leg : legs) {
            if (leg.floorId.equals(floorId)) {
                paths.add(leg.points);
            }
        }
        return paths;
    }

    private static class Leg {
        final String floorId;
        final List<PointF> points;

        Leg(String floorId, List<PointF> points) {
            this.floorId = floorId;
            this.points = points;
        }
    }
}
