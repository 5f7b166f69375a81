package com.syrivel.android.geolocation.polestar;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;
import com.syrivel.stub.positioning.StandInPositionEngine;

/**
 * Starts the positioning engine at application start, with PoleStarPositioning as its listener.
 * Without the location permission the engine can't start: as the permission is asked from the
 * screens, it is tried again each time a page shows, until it starts.
 */
public class PoleStarStartupTask implements BroadcastReceiverStartupTask {

    private StandInPositionEngine engine;
    private PoleStarPositioning positioning;

    @Override
    public void run(Context context) {
        engine = new StandInPositionEngine(context);
        positioning = new PoleStarPositioning(context);
        if (!start()) {
            BaseEventBus.register(this);
        }
    }

    @Subscribe
    public void onPageResumed(OnLocalResumeEvent event) {
        if (start()) {
            BaseEventBus.unregister(this);
        }
    }

    private boolean start() {
        try {
            engine.start(positioning);
            return true;
        } catch (SecurityException e) {
            Logger.getLogger().w(PoleStarStartupTask.class, "No location permission: the positioning waits for it");
            return false;
        }
    }
}
