package com.syrivel.domain.map.utils;

/**
 * A point of a floor plan, in floor plan units.
 */
public class PointF {

    public final float x;
    public final float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
