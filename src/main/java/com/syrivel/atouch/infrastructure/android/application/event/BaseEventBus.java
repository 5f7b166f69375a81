package com.syrivel.atouch.infrastructure.android.application.event;

import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

/**
 * The application's event bus. Subscribers are called on the main thread: a post from the main
 * thread is delivered at once, a post from another thread is handed to the main looper.
 */
public final class BaseEventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BaseEventBus() {
    }

    /**
     * Registering an object that is already registered does nothing (activities register on
     * every start).
     */
    public static void register(Object subscriber) {
        try {
            BUS.register(subscriber);
        } catch (IllegalArgumentException alreadyRegistered) {
            // nothing to add
        }
    }

    /**
     * Unregistering an object that is not registered does nothing (one-shot receivers unregister
     * themselves on their event and again on pause).
     */
    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // nothing to remove
        }
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            ATouchMainLooper.runOnUiHandler(() -> BUS.post(event));
        }
    }
}
