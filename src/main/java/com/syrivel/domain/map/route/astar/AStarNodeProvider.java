package com.syrivel.domain.map.route.astar;

/**
 * A graph that AStarResolver walks: nodes by id (short), their coordinates and their neighbours.
 */
public interface AStarNodeProvider {

    float getNodeX(short nodeOID);

    float getNodeY(short nodeOID);

    short[] getNeighborNodesOID(short nodeOID);

    /**
     * Cost of the step between two neighbour nodes.
     */
    float getStepCost(short fromOID, short toOID);
}
