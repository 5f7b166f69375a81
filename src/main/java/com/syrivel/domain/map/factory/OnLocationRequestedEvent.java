package com.syrivel.domain.map.factory;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.LocationRequestedListener;

/**
 * Someone needs to know where the user is.
 */
public class OnLocationRequestedEvent extends Event<LocationRequestedListener> {

    @Override
    public void notifyListener(LocationRequestedListener listener) {
        listener.onRequestLocation();
    }
}
