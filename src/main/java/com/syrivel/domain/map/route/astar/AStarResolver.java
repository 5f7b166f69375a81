/*
 * Finds the cheapest node path through any AStarNodeProvider graph with A*. The constructor fixes
 * the graph and both end nodes. resolvePath ranks open nodes by cost so far plus the straight-line
 * distance to the end from AStarUtil. Costs and predecessors live in maps local to each call.
 */
package com.syrivel.domain.map.route.astar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Shortest path between two nodes of a graph (A*, straight-line distance as heuristic).
 */
public class AStarResolver {

    private final AStarNodeProvider nodeProvider;
    private final short start;
    private final short end;

    public AStarResolver(AStarNodeProvider nodeProvider, short start, short end) {
        this.nodeProvider = nodeProvider;
        this.start = start;
        this.end = end;
    }

    /**
     * The nodes from start to end, both included; null when end cannot be reached or a node is
     * unknown (negative id).
     */
    public List<Short> resolvePath() {
        if (start < 0 || end < 0) {
            return null;
        }
        Map<Short, Float> costs = new HashMap<>();
        Map<Short, Short> cameFrom = new HashMap<>();
        Set<Short> closed = new HashSet<>();
        // Entries are {estimate, node id}. Any short fits a float exactly, so the id survives the
        // cast back when polled.
        PriorityQueue<float[]> open = new PriorityQueue<>((a, b) -> Float.compare(a[0], b[0]));
        costs.put(start, 0f);
        open.add(new float[]{heuristic(start), start});

        while (!open.isEmpty()) {
            short node = (short) open.poll()[1];
            // The end is tested when taken off the queue rather than when queued, so a cheaper
            // route found later still wins. When start equals end, the result is just that node.
            if (node == end) {
                return buildPath(cameFrom);
            }
            // A node is queued again whenever a cheaper cost is found for it, and the stale
            // entries are skipped here once it is closed.
            if (!closed.add(node)) {
                continue;
            }
            for (short neighbor : nodeProvider.getNeighborNodesOID(node)) {
                float cost = costs.get(node) + nodeProvider.getStepCost(node, neighbor);
                Float known = costs.get(neighbor);
                if (!closed.contains(neighbor) && (known == null || cost < known)) {
                    costs.put(neighbor, cost);
                    cameFrom.put(neighbor, node);
                    open.add(new float[]{cost + heuristic(neighbor), neighbor});
                }
            }
        }
        return null;
    }

    private float heuristic(short node) {
        return AStarUtil.resolveDistanceBetweenPoints(nodeProvider.getNodeX(node), nodeProvider.getNodeY(node),
                nodeProvider.getNodeX(end), nodeProvider.getNodeY(end));
    }

    /**
     * Follows predecessors back from the end until the start, which has none, then reverses. For
     * example, cameFrom 7→5 and 5→3 gives [7, 5, 3], returned as [3, 5, 7].
     */
    private List<Short> buildPath(Map<Short, Short> cameFrom) {
        List<Short> path = new ArrayList<>();
        Short node = end;
        while (node != null) {
            path.add(node);
            node = cameFrom.get(node);
        }
        Collections.reverse(path);
        return path;
    }
}
