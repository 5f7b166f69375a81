package com.syrivel.domain.map.navigation.cursor;

import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Presents cursor1 followed by cursor2 as one continuous sequence.
 */
public class TwoCursorDelegator implements LocationCursor {

    private LocationCursor cursor1;
    private LocationCursor cursor2;
    private LocationCursor currentCursor;

    TwoCursorDelegator(LocationCursor cursor1, LocationCursor cursor2) {
        this.cursor1 = cursor1;
        this.cursor2 = cursor2;
        currentCursor = cursor1;
    }

    @Override
    public boolean moveFirst() {
        // cursor2 is used only when cursor1 has no elements.
        if (cursor1.moveFirst()) {
            currentCursor = cursor1;
            return true;
        }
        else if (cursor2.moveFirst()) {
            currentCursor = cursor2;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveNext() {
        boolean successful = currentCursor.moveNext();
        // Running off the end of cursor1 continues at the start of cursor2, if it has any; running
        // off the end of cursor2 just reports false.
        if (!successful && currentCursor == cursor1 && cursor2.moveFirst()) {
            currentCursor = cursor2;
            successful = true;
        }
        return successful;
    }

    @Override
    public boolean movePrevious() {
        boolean successful = currentCursor.movePrevious();
        // Stepping back from the start of cursor2 returns to cursor1 at its current position, its
        // last element after forward traversal, if cursor1 has one: the check steps cursor1 back
        // and forth, or to its first element when it is there already.
        if (!successful && currentCursor == cursor2 && (cursor1.movePrevious() ? cursor1.moveNext() : cursor1.moveFirst())) {
            currentCursor = cursor1;
            successful = true;
        }
        return successful;
    }

    @Override
    public VisitableLocation getCurrentLocation() {
        return currentCursor.getCurrentLocation();
    }

    @Override
    public void serialize(SerializeStream stream) {
        cursor1.serialize(stream);
        cursor2.serialize(stream);
        // Write order is cursor1, then cursor2, then which one is current; deserialize reads in
        // exactly this order.
        stream.writeBoolean(currentCursor == cursor1);
    }

    @Override
    public void deserialize(SerializeStream stream) {
        cursor1.deserialize(stream);
        cursor2.deserialize(stream);
        currentCursor = (stream.readBoolean()) ? cursor1 : cursor2;
    }
}
