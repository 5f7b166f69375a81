/*
 * Walks a fixed list of locations with a single index. Moves past either end return false and
 * leave the index where it was. Only the index is serialized, so the same list must be given again
 * before deserializing.
 */
package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.List;

public class ListCursor implements LocationCursor {

    private List<VisitableLocation> visitableLocations;
    private int listIndex;

    ListCursor(List<VisitableLocation> visitableLocations) {
        this.listIndex = 0;

        this.visitableLocations = visitableLocations;
    }

    @Override
    public boolean moveFirst() {
        listIndex = 0;
        // The index is reset even for an empty list. In that case false is returned and
        // getCurrentLocation must not be called.
        return !visitableLocations.isEmpty();
    }

    @Override
    public boolean moveNext() {
        // Refuses to move past the last element, leaving the index on it, or in an empty list.
        if (listIndex >= visitableLocations.size() - 1) {
            return false;
        }
        ++listIndex;
        return true;
    }

    @Override
    public boolean movePrevious() {
        if (listIndex == 0) {
            // The index stays at 0 when moving back from the first element.
            return false;
        }
        --listIndex;
        return true;
    }

    @Override
    public VisitableLocation getCurrentLocation() {
        // Throws if the list is empty, since the index is then 0.
        return visitableLocations.get(listIndex);
    }

    @Override
    public void serialize(SerializeStream stream) {
        stream.writeInt(listIndex);
    }

    @Override
    public void deserialize(SerializeStream stream) {
        listIndex = stream.readInt();
        // A stored index past the end of the current list, for example after the list shrank,
        // restarts at the first element.
        if (listIndex >= visitableLocations.size()) {
            moveFirst();
        }
    }
}
