/*
 * Euclidean distance between two points, used by the graphs and resolver.
 */
package com.syrivel.domain.map.route.astar;

public class AStarUtil {

    public static float resolveDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
