/*
 * Extends the shared EventFactory with three builders for events that only the Android view
 * creates. Two of them wrap a metapoint type id in a visibility event set to true or false, and
 * one wraps an Intent in a switch-activity event.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.infrastructure.android.view.map.event.OnMetapointVisibilityChangedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityEvent;

/**
 * The map's events, with those only the Android view pushes.
 */
public class ViewEventFactory extends EventFactory {

    /**
     * Returns the base Event type, so callers push it on the bus without naming the concrete
     * class.
     */
    public Event createOnMetapointBecameVisibleEvent(short typeID) {
        return new OnMetapointVisibilityChangedEvent(typeID, true);
    }

    public Event createOnMetapointBecameInvisibleEvent(short typeID) {
        return new OnMetapointVisibilityChangedEvent(typeID, false);
    }

    public Event createSwitchActivityEvent(Intent intent) {
        return new OnSwitchActivityEvent(intent);
    }
}
