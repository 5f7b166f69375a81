package com.syrivel.common.event;

/**
 * Something that happened, pushed on an EventBus and handed to each listener registered for its
 * class.
 *
 * @param <L> the listener interface that receives it
 */
public abstract class Event<L> {

    public abstract void notifyListener(L listener);
}
