package com.syrivel.infrastructure.android.floorplan.serializing;

/**
 * Receives the arrays of a floor plan's lattice, in the order LatticesPointsDeserializer reads
 * them: for each point its x, y, bias (extra cost of walking through it), the foreign id of the
 * booth or geozone it stands for (null for an aisle point), and the points it connects to.
 */
public interface LatticePointSerializer {

    LatticePointSerializer writeX(float[] x);

    LatticePointSerializer writeY(float[] y);

    LatticePointSerializer writeBias(float[] bias);

    LatticePointSerializer writeBoothID(String[] boothID);

    LatticePointSerializer writeConnectedPoints(short[][] connectedPoints);
}
