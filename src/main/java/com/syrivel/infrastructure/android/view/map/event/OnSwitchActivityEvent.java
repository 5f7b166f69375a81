package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.MapViewListener;

/**
 * Another screen is asked for (the intent is a broadcast of the app's navigation).
 */
public class OnSwitchActivityEvent extends Event<MapViewListener> {
    private final Intent intent;

    public OnSwitchActivityEvent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void notifyListener(MapViewListener listener) {
        listener.onSwitchActivity(intent);
    }
}
