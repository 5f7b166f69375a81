package com.syrivel.domain.map.provider;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

/**
 * The routing graphs of the floor plans: one lattice per floor plan and the linker between them.
 */
public interface FloorplanProvider {

    LatticePointNodeProvider getLatticePointProvider(String floorplanName);

    FloorplanLinkerNodeProvider getFloorplanLinker();
}
