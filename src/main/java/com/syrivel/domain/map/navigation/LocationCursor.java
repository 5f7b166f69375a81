package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Walks the stops of a route back and forth. The move methods return false, and stay, when there is
 * nothing to move to. The position can be saved and restored.
 */
public interface LocationCursor {

    boolean moveFirst();

    boolean moveNext();

    boolean movePrevious();

    VisitableLocation getCurrentLocation();

    void serialize(SerializeStream stream);

    void deserialize(SerializeStream stream);
}
