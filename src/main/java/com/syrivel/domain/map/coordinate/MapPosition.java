package com.syrivel.domain.map.coordinate;

import android.text.TextUtils;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.Constants;

import java.util.Objects;

/**
 * A named point of a floor plan (floor plan units); the foreign id is the booth or geozone there,
 * if any.
 */
public class MapPosition {

    /**
     * The position of nothing: no floor plan.
     */
    public static final MapPosition NULL = new MapPosition(0, 0, Constants.EMPTY_STRING, Constants.EMPTY_STRING, Constants.EMPTY_STRING);

    private final float x;
    private final float y;
    private final String floorplanName;
    private final String positionName;
    private final String foreignID;

    private MapPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName;
        this.positionName = positionName;
        this.foreignID = foreignID;
    }

    public static MapPosition newNullPosition() {
        return NULL;
    }

    public static MapPosition newPosition(float x, float y, String floorplanName) {
        return newPosition(x, y, floorplanName, Constants.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName) {
        return newPosition(x, y, floorplanName, positionName, Constants.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        return new MapPosition(x, y, floorplanName, positionName, foreignID);
    }

    public static MapPosition newPosition(GeolocationPosition position) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), position.getPositionName(), position.getForeignID());
    }

    /**
     * The position under another name (the user's position named "my position").
     */
    public static MapPosition newPosition(GeolocationPosition position, String positionName) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, position.getForeignID());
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

    public String getPositionName() {
        return positionName;
    }

    public String getForeignID() {
        return foreignID;
    }

    /**
     * Compares the place (coordinates and floor plan), not the name.
     */
    public boolean notEquals(MapPosition other) {
        return x != other.x || y != other.y || !floorplanName.equals(other.floorplanName);
    }

    /**
     * Same place (see notEquals).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof MapPosition && !notEquals((MapPosition) other);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * Float.floatToIntBits(x) + Float.floatToIntBits(y)) + Objects.hashCode(floorplanName);
    }

    /**
     * A route can be made from the other position to this one: both are on a floor plan.
     */
    public boolean isReachableFrom(MapPosition other) {
        return !TextUtils.isEmpty(floorplanName) && !TextUtils.isEmpty(other.floorplanName);
    }
}
