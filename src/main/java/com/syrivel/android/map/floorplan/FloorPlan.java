package com.syrivel.android.map.floorplan;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One floor of the map: its booths, its routing lattice and, when the floor is georeferenced
 * (polestar_config row), the converter of floor plan units to latitude / longitude.
 */
public class FloorPlan {

    private final String id;
    private final LatticePointNodeProvider latticePointProvider;
    private final Converter converter;
    private final float unitsPerMeter;
    private final List<FloorElement> booths = new ArrayList<>();

    /**
     * @param converter null when the floor has no georeference (fake geo configuration)
     */
    public FloorPlan(String id, LatticePointNodeProvider latticePointProvider, Converter converter, float unitsPerMeter) {
        this.id = id;
        this.latticePointProvider = latticePointProvider;
        this.converter = converter;
        this.unitsPerMeter = unitsPerMeter;
    }

    public String getId() {
        return id;
    }

    public LatticePointNodeProvider getLatticePointProvider() {
        return latticePointProvider;
    }

    public boolean isFakeGeoConfiguration() {
        return converter == null;
    }

    public Converter getConverter() {
        return converter;
    }

    /**
     * Floor plan units in one meter (the georeference's pixels per meter; 1 without one).
     */
    public float getUnitsPerMeter() {
        return unitsPerMeter;
    }

    public List<FloorElement> getBooths() {
        return booths;
    }

    /**
     * Affine georeference: latitude = latOffset + latX * x + latY * y, the same for the longitude.
     */
    public static class Converter {
        private final double latX, latY, lonX, lonY, latOffset, lonOffset;

        public Converter(double latX, double latY, double lonX, double lonY, double latOffset, double lonOffset) {
            this.latX = latX;
            this.latY = latY;
            this.lonX = lonX;
            this.lonY = lonY;
            this.latOffset = latOffset;
            this.lonOffset = lonOffset;
        }

        /**
         * Floor plan units to latitude / longitude.
         */
        public LatLng fromWeirdUnits(float x, float y) {
            return new LatLng(latOffset + latX * x + latY * y, lonOffset + lonX * x + lonY * y);
        }

        /**
         * Latitude / longitude to floor plan units (the georeference solved for x, y).
         */
        public PointF toWeirdUnits(double latitude, double longitude) {
            double lat = latitude - latOffset;
            double lon = longitude - lonOffset;
            double determinant = latX * lonY - latY * lonX;
            return new PointF((float) ((lat * lonY - latY * lon) / determinant), (float) ((latX * lon - lat * lonX) / determinant));
        }
    }
}
