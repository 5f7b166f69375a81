package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;

/**
 * The bus of a component that is not listening yet: it keeps no listener and drops every event.
 */
public class NullEventBus extends EventBus {

    @Override
    public void register(Class<? extends Event> eventClass, Object listener) {
    }

    @Override
    public void push(Event event) {
    }
}
