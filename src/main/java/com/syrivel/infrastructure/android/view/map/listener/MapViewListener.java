package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;

/**
 * The map host's own events: a layer of markers shown or hidden, another screen asked for.
 */
public interface MapViewListener extends EventListener {
    void onMetapointVisibilityChanged(short typeID, boolean visible);

    void onSwitchActivity(Intent intent);
}
