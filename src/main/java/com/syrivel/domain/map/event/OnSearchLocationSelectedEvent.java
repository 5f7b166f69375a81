/*
 * Carries a search result (its position, the optional shared location and whether the search title
 * should change) to a SearchLocationSelectedListener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * A searched location was selected (shared location: null unless it is a person's).
 */
public class OnSearchLocationSelectedEvent extends Event<SearchLocationSelectedListener> {

    private final MapPosition position;
    /**
     * Null unless the result is a person's shared location; listeners must allow for null.
     */
    private final SharedLocation location;
    /**
     * Passed straight through; this class does not act on it.
     */
    private final boolean updateSearchTitle;

    public OnSearchLocationSelectedEvent(MapPosition position, SharedLocation location, boolean updateSearchTitle) {
        this.position = position;
        this.location = location;
        this.updateSearchTitle = updateSearchTitle;
    }

    @Override
    public void notifyListener(SearchLocationSelectedListener listener) {
        listener.onSearchLocationSelected(position, location, updateSearchTitle);
    }
}
