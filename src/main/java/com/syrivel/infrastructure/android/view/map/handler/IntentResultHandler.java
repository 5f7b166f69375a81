package com.syrivel.infrastructure.android.view.map.handler;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.EventFactory;

/**
 * Turns what a screen the map started returned into events on the map's bus.
 */
public interface IntentResultHandler {
    void handle(EventBus eventBus, EventFactory eventFactory);
}
