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

    @Override
    public boolean equals(Object other) {
        return other instanceof PointF && x == ((PointF) other).x && y == ((PointF) other).y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }
}
