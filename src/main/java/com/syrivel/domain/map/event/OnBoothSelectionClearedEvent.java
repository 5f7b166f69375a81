/*
 * An event with no payload that tells a search listener its selected location was cleared.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * The selected (searched) booth was cleared.
 */
public class OnBoothSelectionClearedEvent extends Event<SearchLocationSelectedListener> {

    @Override
    public void notifyListener(SearchLocationSelectedListener listener) {
        // Calls the clearing callback, not onSearchLocationSelected.
        listener.onSearchLocationCleared();
    }
}
