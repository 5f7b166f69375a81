package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

/**
 * Draws the smart route on the map, up to the stop the route menu shows.
 */
public interface VisitableLocationRenderer {

    void render(VisitableLocation location);

    /**
     * Draws the last rendered stop again (a booth of the route was set as visited or not visited).
     */
    void refresh();

    /**
     * Removes the route from the map.
     */
    void clear();
}
