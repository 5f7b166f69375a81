package com.syrivel.domain.map.route.astar;

import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;

/**
 * The walkable lattice of one floor plan: points (aisle points and booth/geozone points, in floor
 * plan units), each with its bias and the points it connects to. A point id is its index; -1 means
 * no point.
 */
public class LatticePointNodeProvider implements LatticePointSerializer, AStarNodeProvider {

    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] bias = new float[0];
    private String[] boothID = new String[0];
    private short[][] connectedPoints = new short[0][];

    @Override
    public LatticePointSerializer writeX(float[] x) {
        this.x = x;
        return this;
    }

    @Override
    public LatticePointSerializer writeY(float[] y) {
        this.y = y;
        return this;
    }

    @Override
    public LatticePointSerializer writeBias(float[] bias) {
        this.bias = bias;
        return this;
    }

    @Override
    public LatticePointSerializer writeBoothID(String[] boothID) {
        this.boothID = boothID;
        return this;
    }

    @Override
    public LatticePointSerializer writeConnectedPoints(short[][] connectedPoints) {
        this.connectedPoints = connectedPoints;
        return this;
    }

    @Override
    public float getNodeX(short nodeOID) {
        return x[nodeOID];
    }

    @Override
    public float getNodeY(short nodeOID) {
        return y[nodeOID];
    }

    @Override
    public short[] getNeighborNodesOID(short nodeOID) {
        return connectedPoints[nodeOID];
    }

    /**
     * Walking distance plus the bias of the point walked into.
     */
    @Override
    public float getStepCost(short fromOID, short toOID) {
        return AStarUtil.resolveDistanceBetweenPoints(x[fromOID], y[fromOID], x[toOID], y[toOID]) + bias[toOID];
    }

    /**
     * The point of a booth or geozone by its foreign id; -1 when it has none on this floor plan.
     */
    public Short getGeozonePointOID(String foreignID) {
        for (short i = 0; i < boothID.length; i++) {
            if (boothID[i] != null && boothID[i].equals(foreignID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Foreign id of the booth or geozone at a point; null for an aisle point.
     */
    public String getBoothID(Short pointOID) {
        return pointOID < 0 ? null : boothID[pointOID];
    }

    /**
     * The point closest to (x, y); -1 when the lattice is empty.
     */
    public Short getClosestPointOID(float x, float y) {
        short closest = -1;
        float closestDistance = Float.MAX_VALUE;
        for (short i = 0; i < this.x.length; i++) {
            float distance = AStarUtil.resolveDistanceBetweenPoints(x, y, this.x[i], this.y[i]);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = i;
            }
        }
        return closest;
    }

    /**
     * Distance from (x, y) to the closest point; Float.MAX_VALUE when the lattice is empty.
     */
    public float getClosestPointOIDDistance(float x, float y) {
        Short closest = getClosestPointOID(x, y);
        return closest < 0 ? Float.MAX_VALUE : AStarUtil.resolveDistanceBetweenPoints(x, y, this.x[closest], this.y[closest]);
    }

    /**
     * Straight-line distance between two points; -1 when one of them is unknown.
     */
    public float getHeuristicCost(Short fromOID, Short toOID) {
        return fromOID < 0 || toOID < 0 ? -1 : AStarUtil.resolveDistanceBetweenPoints(x[fromOID], y[fromOID], x[toOID], y[toOID]);
    }
}
