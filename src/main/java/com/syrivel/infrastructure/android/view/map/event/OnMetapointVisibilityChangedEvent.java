/*
 * An event carrying a metapoint type id and its new visibility; when delivered to a
 * MapViewListener, it passes both values unchanged to onMetapointVisibilityChanged.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.MapViewListener;

/**
 * The markers of a layer (metapoint type) were shown or hidden.
 */
public class OnMetapointVisibilityChangedEvent extends Event<MapViewListener> {
    /**
     * Held as a short, the same type that ViewEventFactory receives.
     */
    private final short typeID;
    private final boolean visible;

    public OnMetapointVisibilityChangedEvent(short typeID, boolean visible) {
        this.typeID = typeID;
        this.visible = visible;
    }

    @Override
    public void notifyListener(MapViewListener listener) {
        listener.onMetapointVisibilityChanged(typeID, visible);
    }
}
