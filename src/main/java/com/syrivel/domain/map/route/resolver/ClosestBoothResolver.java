/*
 * Chooses the next booth to visit from the user's location. It first ranks booths on the current
 * floorplan by the lattice provider's heuristic cost. If that finds nothing, it scores each other
 * floorplan by running A* over linker nodes for every pair of exit and entry nodes. The score adds
 * the path length, a fixed penalty per floorplan change, and the straight-line distance from the
 * path's last node to the nearest booth there; the lowest total wins. If both steps give null, the
 * first booth in the iterable is returned.
 */
package com.syrivel.domain.map.route.resolver;

import android.util.Pair;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapCoordinate;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Booth resolver implementation, resolve the next booth by taking the closest from the current one
 * If there are no Booth into the floorplan, resolve to the next floorplan by taking the closest which take into account
 * the distance of the path to arrive closest from the booth before going into the next floorplan
 */
public class ClosestBoothResolver implements BoothResolver {

    /**
     * Added in place of the distance whenever two consecutive path nodes lie on different
     * floorplans, so paths with fewer floorplan changes are strongly favoured.
     */
    public static final float FLOORPLAN_CHANGE_SCORE = 5000f;

    private FloorplanProvider floorplanProvider;
    private FloorplanLinkerNodeProvider linkerNodeProvider;

    /**
     * Init the BoothResolver
     * @param floorplanProvider provider of the floorplans and of the floorplan linker
     */
    public ClosestBoothResolver(FloorplanProvider floorplanProvider){
        this.floorplanProvider = floorplanProvider;
        // Fetched once here and shared by the path search and the scoring methods.
        this.linkerNodeProvider = floorplanProvider.getFloorplanLinker();
    }

    @Override
    public VisitableBooth resolveNextBooth(MapCoordinate currentLocation, Iterable<VisitableBooth> booths) {
        VisitableBooth retBooth = resolveClosestBoothIntoFloorplan(currentLocation, booths);

        if( retBooth == null ){
            retBooth = resolveBetterBoothIntoOtherFloorplan(currentLocation, booths);
        }

        if( retBooth == null ){
            // Assumes booths is non-empty; for an empty iterable, next() would throw under the
            // Iterator contract.
            retBooth = booths.iterator().next();
        }

        return retBooth;
    }

    private VisitableBooth resolveBetterBoothIntoOtherFloorplan(MapCoordinate location, Iterable<VisitableBooth> booths) {
        List<String> floorPlans = new ArrayList<>();
        // Seeding the current floorplan makes the loop skip it, and it adds each other floorplan
        // only once, so each is evaluated a single time.
        floorPlans.add(location.getFloorplanName());

        Pair<VisitableBooth, Float> boothFloatPair;
        VisitableBooth retBooth = null;
        float score = Float.MAX_VALUE;

        for( VisitableBooth boothInFloorplan : booths ){
            if( !floorPlans.contains(boothInFloorplan.getFloorplanName())){
                floorPlans.add(boothInFloorplan.getFloorplanName());
                Iterable<VisitableBooth> mapBooth = extractMapBoothIntoFloorplan(boothInFloorplan.getFloorplanName(), booths);
                List<List<Short>> allPath = resolveAllPathBetweenTwoFloorplans(location.getFloorplanName(), boothInFloorplan.getFloorplanName());

                LatticePointNodeProvider nodeProvider = floorplanProvider.getLatticePointProvider(boothInFloorplan.getFloorplanName());

                for( List<Short> path : allPath ){
                    float shortestPathForCurrentPoint = computePathScoreToFloorplan(location, path);
                    // The last node of the path is the linker node where the target floorplan is
                    // entered.
                    boothFloatPair = resolveClosestBoothToWarp(path.get(path.size()-1), mapBooth, nodeProvider);

                    // Example: 40 from the location to the first node, one floorplan change
                    // (+5000) and a 60-unit step gives 5100; with the nearest booth 30 from the
                    // arrival node, the total is 5130, which beats a floorplan totalling 5200.
                    float newScore = shortestPathForCurrentPoint + boothFloatPair.second;
                    if( newScore < score ){
                        score = newScore;
                        retBooth = boothFloatPair.first;
                    }
                }
            }
        }
        return retBooth;
    }

    private Pair<VisitableBooth, Float> resolveClosestBoothToWarp(Short warpNode, Iterable<VisitableBooth> booths, LatticePointNodeProvider nodeProvider) {
        float score = Integer.MAX_VALUE;
        VisitableBooth closestBooth =  null;

        for( VisitableBooth boothInFloorplan : booths ){
            Short boothPointID = nodeProvider.getGeozonePointOID(boothInFloorplan.getForeignID());
            // The booth's point comes from the floorplan's lattice provider, while the warp node's
            // point comes from the linker provider.
            float newScore = AStarUtil.resolveDistanceBetweenPoints(nodeProvider.getNodeX(boothPointID), nodeProvider.getNodeY(boothPointID), linkerNodeProvider.getNodeX(warpNode), linkerNodeProvider.getNodeY(warpNode));

            if( newScore < score ){
                score = newScore;
                closestBooth = boothInFloorplan;
            }
        }

        return new Pair<>(closestBooth, score);
    }

    public VisitableBooth resolveClosestBoothIntoFloorplan(MapCoordinate location, Iterable<VisitableBooth> booths) {
        VisitableBooth foundBooth = null;

        Iterable<VisitableBooth> mapBooth = extractMapBoothIntoFloorplan(location.getFloorplanName(), booths);

        if( mapBooth.iterator().hasNext() ){
            foundBooth = findBoothWithSmallerHeuristicIntoCurrentFloorplan(location, mapBooth);
        }

        return foundBooth;
    }

    public List<List<Short>> resolveAllPathBetweenTwoFloorplans(String startFloorplan, String endFloorplan){
        short[] startFloorplanNeighbor = linkerNodeProvider.getNeighborNodesOIDIntoFloorplan(startFloorplan);
        short[] endFloorplanNeighbor = linkerNodeProvider.getNeighborNodesOIDIntoFloorplan(endFloorplan);

        List<List<Short>> allPath = new ArrayList<>();

        // Tries every pair of start and end linker nodes, so up to n×m A* runs; a pair with no
        // path gives null and is skipped.
        for( int startIdx = 0; startIdx != startFloorplanNeighbor.length; startIdx++){
            for( int endIdx = 0; endIdx != endFloorplanNeighbor.length; endIdx++){
                List<Short> path = new AStarResolver(linkerNodeProvider, startFloorplanNeighbor[startIdx], endFloorplanNeighbor[endIdx]).resolvePath();
                if( path != null ){
                    allPath.add(path);
                }
            }
        }

        return allPath;
    }

    /**
     * Sums the distances along the path, each change of floorplan counting as FLOORPLAN_CHANGE_SCORE.
     */
    private float computePathScoreToFloorplan(MapCoordinate location, List<Short> path){
        // The score starts with the straight-line distance from the user's location to the first
        // linker node of the path.
        float score = AStarUtil.resolveDistanceBetweenPoints(location.getX(),location.getY(), linkerNodeProvider.getNodeX(path.get(0)), linkerNodeProvider.getNodeY(path.get(0)));

        for( int i = 1; i < path.size(); i++ ){
            if( !linkerNodeProvider.getWarpFloorPlan(path.get(i-1)).equals(linkerNodeProvider.getWarpFloorPlan(path.get(i)))){
                score += FLOORPLAN_CHANGE_SCORE;
            } else {
                score += AStarUtil.resolveDistanceBetweenPoints(linkerNodeProvider.getNodeX(path.get(i-1)), linkerNodeProvider.getNodeY(path.get(i-1)), linkerNodeProvider.getNodeX(path.get(i)), linkerNodeProvider.getNodeY(path.get(i)));
            }
        }

        return score;
    }

    /**
     * Returns a new list holding the booths on the named floorplan, in their original order.
     */
    public Iterable<VisitableBooth> extractMapBoothIntoFloorplan(String floorplanName, Iterable<VisitableBooth> booths) {
        List<VisitableBooth> boothInFloorplan = new ArrayList<>();

        for( VisitableBooth booth : booths ){
            if( floorplanName.equals(booth.getFloorplanName())){
                boothInFloorplan.add(booth);
            }
        }

        return boothInFloorplan;
    }

    /**
     * Returns the booth with the lowest heuristic cost; a booth with cost -1 is only used as fallback.
     */
    public VisitableBooth findBoothWithSmallerHeuristicIntoCurrentFloorplan(MapCoordinate location, Iterable<VisitableBooth> booths) {
        LatticePointNodeProvider nodeProvider = floorplanProvider.getLatticePointProvider(location.getFloorplanName());
        Short boothPointID;
        // The user's position is snapped to its nearest lattice point before the costs are
        // compared.
        Short userPointID = nodeProvider.getClosestPointOID(location.getX(), location.getY());
        float heuristic;

        VisitableBooth closestBooth = null;
        float score = Float.MAX_VALUE;

        VisitableBooth savedBooth = null;

        for( VisitableBooth booth : booths ){
            boothPointID = nodeProvider.getGeozonePointOID(booth.getForeignID());
            heuristic = nodeProvider.getHeuristicCost(userPointID, boothPointID);

            // When several booths have cost -1, the last one seen is kept; for equal costs, the
            // strict < keeps the earlier booth.
            if( heuristic == -1 ){
                savedBooth = booth;
            } else if( heuristic < score ){
                closestBooth = booth;
                score = heuristic;
            }
        }

        return closestBooth == null ? savedBooth : closestBooth;
    }
}
