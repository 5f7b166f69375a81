/*
 * Carries one tapped geozone and hands it to the GeozoneClickedListener passed to notifyListener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.listener.GeozoneClickedListener;

/**
 * The user tapped a geozone of the map.
 */
public class OnGeozoneClickedEvent extends Event<GeozoneClickedListener> {

    /**
     * Fixed at construction, so every listener notified gets the same geozone.
     */
    private final Geozone geozone;

    public OnGeozoneClickedEvent(Geozone geozone) {
        this.geozone = geozone;
    }

    @Override
    public void notifyListener(GeozoneClickedListener listener) {
        listener.onGeozoneClicked(geozone);
    }
}
