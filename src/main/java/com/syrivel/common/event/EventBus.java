package com.syrivel.common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bus of one screen's components: listeners register by event class and every pushed event is
 * handed at once, on the pushing thread, to each listener of its class, in registration order.
 */
public class EventBus {

    private final Map<Class<?>, List<Object>> listeners = new HashMap<>();

    /**
     * Registering the same listener twice for a class does nothing.
     */
    public void register(Class<? extends Event> eventClass, Object listener) {
        List<Object> eventListeners = listeners.get(eventClass);
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
            listeners.put(eventClass, eventListeners);
        }
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void push(Event event) {
        List<Object> eventListeners = listeners.get(event.getClass());
        if (eventListeners == null) {
            return;
        }
        // A listener may register others while it handles the event: they get the next one.
        for (Object listener : new ArrayList<>(eventListeners)) {
            event.notifyListener(listener);
        }
    }
}
