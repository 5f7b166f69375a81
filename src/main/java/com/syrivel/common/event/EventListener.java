package com.syrivel.common.event;

/**
 * A component that registers itself on a bus for the events it listens to.
 */
public interface EventListener {

    void listenTo(EventBus eventBus);
}
