package com.syrivel.domain.map.shape;

/**
 * Something drawn over the map.
 */
public interface Shape {

    void draw();

    /**
     * Removes what draw() drew.
     */
    void clear();

    /**
     * Clears this shape and draws the other one in its place.
     */
    void replaceWith(Shape shape);
}
