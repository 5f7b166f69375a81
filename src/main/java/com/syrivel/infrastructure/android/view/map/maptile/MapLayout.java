/*
 * Wraps a full-size MapSurfaceView in a frame and feeds positions to it. displaySavedUserPosition
 * draws the stored position when called, while the event bus delivers live OnLocationChanged and
 * OnLocationLost events between attach and detach. Each live event also tells the listener whether
 * a position is available. The floor geometry is reloaded only when a new position lies on a floor
 * other than the one shown.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.squareup.otto.Subscribe;

/**
 * The small map of the home map tile: the floor of the user's position, centred on it and
 * following it; the listener hears when the live position comes or goes.
 */
public class MapLayout extends FrameLayout {

    public interface GeolocationServiceEventListener {
        void onGeolocationAvailabilityChanged(boolean geolocationAvailable);
    }

    private final GeolocationServiceEventListener listener;
    private final MapSurfaceView surface;

    public MapLayout(Context context, GeolocationServiceEventListener listener) {
        super(context);
        this.listener = listener;
        surface = new MapSurfaceView(context, null);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The position saved last (live, last known or "I am here"); nothing when none was saved.
     */
    public void displaySavedUserPosition() {
        // Checks the stored type first so load is called only when something was saved; with NONE
        // the surface is left untouched.
        if (MapPositionPersistentStorage.getType(getContext()) != GeolocationConstants.PositionType.NONE) {
            GeolocationPosition position = MapPositionPersistentStorage.load(getContext());
            surface.updateFloorGeometry(position.getFloorplan());
            surface.setLocation(position, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties event delivery to the time the
        // view is in a window, so the subscription does not outlive the view.
        BaseEventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BaseEventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        // Skips the geometry update while the position stays on the shown floor, so only a floor
        // change pays for reloading geometry.
        if (!event.getPosition().getFloorplan().equals(surface.getFloorId())) {
            surface.updateFloorGeometry(event.getPosition().getFloorplan());
        }
        surface.setLocation(event.getPosition(), true);
        listener.onGeolocationAvailabilityChanged(true);
    }

    @Subscribe
    public void onLocationLost(OnLocationLost event) {
        surface.setLocationLost();
        listener.onGeolocationAvailabilityChanged(false);
    }
}
