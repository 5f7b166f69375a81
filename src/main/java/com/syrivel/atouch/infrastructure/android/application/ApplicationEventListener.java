package com.syrivel.atouch.infrastructure.android.application;

import android.content.Context;

/**
 * Plugin that the application hands itself to at startup, typically to register on BaseEventBus.
 */
public interface ApplicationEventListener {

    void registerTo(Context context);
}
