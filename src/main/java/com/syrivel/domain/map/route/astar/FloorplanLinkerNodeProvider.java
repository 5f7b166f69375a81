package com.syrivel.domain.map.route.astar;

/**
 * The graph between floor plans: warp nodes (stairs, lifts, doors; a point of one floor plan each)
 * and the directed links between them (warpSource[i] to warpDestination[i]), within a floor plan
 * or from one to another.
 */
public class FloorplanLinkerNodeProvider implements AStarNodeProvider {

    private String[] floorplanNames = new String[0];
    private float[] warpX = new float[0];
    private float[] warpY = new float[0];
    private byte[] warpFloorplanMap = new byte[0];
    private short[] warpSource = new short[0];
    private short[] warpDestination = new short[0];

    public void setFloorplanNames(String[] floorplanNames) {
        this.floorplanNames = floorplanNames;
    }

    public void setWarpX(float[] warpX) {
        this.warpX = warpX;
    }

    public void setWarpY(float[] warpY) {
        this.warpY = warpY;
    }

    /**
     * For each warp node, the index of its floor plan in the floor plan names.
     */
    public void setWarpFloorplanMap(byte[] warpFloorplanMap) {
        this.warpFloorplanMap = warpFloorplanMap;
    }

    public void setWarpSource(short[] warpSource) {
        this.warpSource = warpSource;
    }

    public void setWarpDestination(short[] warpDestination) {
        this.warpDestination = warpDestination;
    }

    @Override
    public float getNodeX(short nodeOID) {
        return warpX[nodeOID];
    }

    @Override
    public float getNodeY(short nodeOID) {
        return warpY[nodeOID];
    }

    public String getWarpFloorPlan(short nodeOID) {
        return floorplanNames[warpFloorplanMap[nodeOID]];
    }

    /**
     * The warp nodes standing on a floor plan.
     */
    public short[] getNeighborNodesOIDIntoFloorplan(String floorplanName) {
        short[] nodes = new short[warpX.length];
        int count = 0;
        for (short i = 0; i < warpX.length; i++) {
            if (getWarpFloorPlan(i).equals(floorplanName)) {
                nodes[count++] = i;
            }
        }
        return java.util.Arrays.copyOf(nodes, count);
    }

    @Override
    public short[] getNeighborNodesOID(short nodeOID) {
        short[] nodes = new short[warpSource.length];
        int count = 0;
        for (int i = 0; i < warpSource.length; i++) {
            if (warpSource[i] == nodeOID) {
                nodes[count++] = warpDestination[i];
            }
        }
        return java.util.Arrays.copyOf(nodes, count);
    }

    /**
     * Walking distance on one floor plan; a change of floor plan costs FLOORPLAN_CHANGE_COST.
     */
    @Override
    public float getStepCost(short fromOID, short toOID) {
        return getWarpFloorPlan(fromOID).equals(getWarpFloorPlan(toOID))
                ? AStarUtil.resolveDistanceBetweenPoints(warpX[fromOID], warpY[fromOID], warpX[toOID], warpY[toOID])
                : FLOORPLAN_CHANGE_COST;
    }

    /**
     * Cost of a step from one floor plan to another (stairs, lift), in floor plan units.
     */
    public static final float FLOORPLAN_CHANGE_COST = 5000f;
}
