package com.syrivel.domain.map.coordinate;

import com.syrivel.domain.Constants;

/**
 * A place on a floor plan (floor plan units) that moves: a route's resolvers update it in place.
 */
public class MapCoordinate {

    private float x;
    private float y;
    private String floorplanName;

    private MapCoordinate(float x, float y, String floorplanName) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName;
    }

    /**
     * Nowhere yet: no floor plan.
     */
    public static MapCoordinate newNullCoordinate() {
        return new MapCoordinate(0, 0, Constants.EMPTY_STRING);
    }

    public static MapCoordinate newCoordinate(MapPosition position) {
        return new MapCoordinate(position.getX(), position.getY(), position.getFloorplanName());
    }

    public void updateCoordinate(float x, float y, String floorplanName) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
