/*
 * Turns event-bus location events and the device location setting into a LocationState for its
 * listener, and forwards each position. The constructor reports LOCATION_LOST or LOCATION_DISABLED
 * at once, so the listener must be ready before the monitor is built. registerOnEventBus(true)
 * must be called for events to arrive, and registerOnEventBus(false) stops them. The first
 * position after any other state switches to LOCATION_ON before that position is delivered.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

/**
 * Follows the positioning (OnLocationChanged / OnLocationLost on the event bus) and the device's
 * location setting, and tells its listener the location state and each new position.
 */
class LocationServicesMonitor {

    enum LocationState {LOCATION_ON, LOCATION_LOST, LOCATION_DISABLED}

    interface OnLocationServicesMonitorListener {
        void onLocationStateChanged(LocationState locationState);

        void onLocationChanged(GeolocationPosition geolocationPosition);
    }

    private final Context context;
    private final OnLocationServicesMonitorListener listener;
    private boolean autoFollow;
    private LocationState state;

    LocationServicesMonitor(Context context, OnLocationServicesMonitorListener listener) {
        this.context = context;
        this.listener = listener;
        // No position has arrived yet, so even with location enabled the starting state is
        // LOCATION_LOST rather than LOCATION_ON.
        setState(locationEnabled() ? LocationState.LOCATION_LOST : LocationState.LOCATION_DISABLED);
    }

    /**
     * The button: with location off, opens the location permission page; otherwise follows the
     * user.
     */
    void enableLocationServicesOrAutoFollow() {
        if (!locationEnabled()) {
            context.startActivity(new Intent(context, LocationPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            setAutoFollow(true);
        }
    }

    boolean isAutoFollow() {
        return autoFollow;
    }

    void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
        // This re-sends the unchanged LOCATION_ON state so the listener can read the new
        // isAutoFollow(); in any other state the flag is only stored.
        if (state == LocationState.LOCATION_ON) {
            listener.onLocationStateChanged(state);
        }
    }

    void registerOnEventBus(boolean register) {
        if (register) {
            BaseEventBus.register(this);
        } else {
            BaseEventBus.unregister(this);
        }
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        // State is reported only on the transition, so a stream of positions gives one LOCATION_ON
        // report followed by position calls.
        if (state != LocationState.LOCATION_ON) {
            setState(LocationState.LOCATION_ON);
        }
        listener.onLocationChanged(event.getPosition());
    }

    @Subscribe
    public void onLocationLost(OnLocationLost event) {
        // Unlike a position, a loss is reported every time, even when the state is already
        // LOCATION_LOST.
        setState(locationEnabled() ? LocationState.LOCATION_LOST : LocationState.LOCATION_DISABLED);
    }

    private boolean locationEnabled() {
        return PermissionManager.newInstance(context).isLocationEnabled();
    }

    private void setState(LocationState state) {
        this.state = state;
        listener.onLocationStateChanged(state);
    }
}
