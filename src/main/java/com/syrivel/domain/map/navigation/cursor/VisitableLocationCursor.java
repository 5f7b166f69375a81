/*
 * Moves through locations that are pulled from a provider on demand. Everything pulled is kept in
 * a buffer, so moving back and moving forward again do not fetch anything. Only the index is
 * saved, and deserialize rebuilds the buffer by replaying moves, which pulls from the provider
 * again.
 */
package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.provider.VisitableLocationProvider;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.List;

public class VisitableLocationCursor implements LocationCursor {

    private VisitableLocationProvider provider;
    private int currentIndex;
    private List<VisitableLocation> bufferedLocations;

    VisitableLocationCursor(VisitableLocationProvider provider) {
        this.currentIndex = 0;
        this.bufferedLocations = new ArrayList<>();
        this.provider = provider;
    }

    @Override
    public boolean moveFirst() {
        currentIndex = 0;
        // The provider is pulled only when the buffer is empty, so moveFirst on a filled buffer
        // just rewinds.
        if (bufferedLocations.size() == 0) {
            loadNextLocationIntoBuffer();
        }
        return (bufferedLocations.size() > 0);
    }

    @Override
    public boolean moveNext() {
        // This pulls while on the last or second-to-last buffered element, or when the buffer is
        // empty, since size - 2 is then negative. With 5 buffered and the index at 3, it pulls
        // before moving to 4, so one element stays ahead.
        if (currentIndex >= (bufferedLocations.size() - 2)) {
            loadNextLocationIntoBuffer();
        }

        // The end is checked after the pull. If the pull added nothing while on the last element,
        // the index stays and false is returned.
        boolean isAtEnd = (bufferedLocations.size() < 1) || (currentIndex == bufferedLocations.size() - 1);
        if (currentIndex < bufferedLocations.size() - 1) {
            ++currentIndex;
        }

        return !isAtEnd;
    }

    private void loadNextLocationIntoBuffer() {
        // Each pull may add zero, one or more locations, appended in the order the provider gives
        // them.
        for(VisitableLocation location: provider.pullNextLocation()) {
            bufferedLocations.add(location);
        }
    }

    @Override
    public boolean movePrevious() {
        // Moving back never pulls; it only revisits the buffer.
        if (currentIndex == 0) {
            return false;
        }
        --currentIndex;
        return true;
    }

    @Override
    public VisitableLocation getCurrentLocation() {
        // Throws while the buffer is empty, that is, before a moveFirst that found any location.
        return bufferedLocations.get(currentIndex);
    }

    @Override
    public void serialize(SerializeStream stream) {
        // The buffer itself is not saved.
        stream.writeInt(currentIndex);
    }

    @Override
    public void deserialize(SerializeStream stream) {
        int index = stream.readInt();
        // Replays index moveNext calls from the first location, which also refills the buffer
        // from the provider. For example, a stored 2 gives two calls.
        moveFirst();
        for (int i = 0; i < index; ++i) {
            moveNext();
        }
    }
}
