package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the location found by a search (a booth, a place, a shared location) and its clearing.
 */
public interface SearchLocationSelectedListener extends EventListener {

    void onSearchLocationSelected(MapPosition position, SharedLocation location, boolean updateSearchTitle);

    void onSearchLocationCleared();
}
