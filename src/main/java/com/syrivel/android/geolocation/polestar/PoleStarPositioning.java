package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.stub.positioning.StandInPositionEngine;

/**
 * The indoor positioning: turns the engine's device positions into floor plan positions with the
 * show's hall georeference (by the position's altitude; without one, in the hall of the last
 * stored position) and hands them to the app: the live and the stored geolocated position,
 * OnLocationChanged on BaseEventBus and the position statistics. It works while an edition with
 * the location feature is open, the show is live (or geolocation dev mode is on) and the user left
 * geolocation on. A fix older than STALE_POSITION_MILLIS is dropped; no new position for that long,
 * or the device's location going off, loses the position (OnLocationLost).
 */
public class PoleStarPositioning implements StandInPositionEngine.PositionListener {

    static final long STALE_POSITION_MILLIS = 30 * 1000;

    private final Context context;
    private final PoleStarConfigurationProvider configurationProvider;
    private final LocationStatsSender locationStatsSender = new LocationStatsSender();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionLost = this::onPositionLost;
    private GeolocationPosition position;

    public PoleStarPositioning(Context context) {
        this.context = context.getApplicationContext();
        this.configurationProvider = PoleStarConfigurationProviderFactory.newConfigurationProvider(this.context);
    }

    @Override
    public void onPositionChanged(Location location) {
        if (!running() || System.currentTimeMillis() - location.getTime() > STALE_POSITION_MILLIS) {
            return;
        }
        PoleStarHallConfiguration hall = location.hasAltitude()
                ? configurationProvider.resolveConfigurationFromAltitude(location.getAltitude())
                : configurationProvider.resolveConfigurationFromFloorplan(MapPositionPersistentStorage.load(context).getFloorplan());
        if (hall == null) {
            return;
        }
        position = new DefaultGeolocationPosition(hall.toMapPosition(location.getLatitude(), location.getLongitude()));
        MapPositionPersistentStorage.saveGeolocated(context, position);
        CurrentUserPositionProvider.saveLiveMapPosition(position);
        BaseEventBus.post(new OnLocationChanged(position));
        locationStatsSender.send(context, location);
        handler.removeCallbacks(positionLost);
        handler.postDelayed(positionLost, STALE_POSITION_MILLIS);
    }

    @Override
    public void onPositionLost() {
        handler.removeCallbacks(positionLost);
        if (position != null) {
            CurrentUserPositionProvider.saveLiveMapPosition(null);
            BaseEventBus.post(new OnLocationLost(position));
            position = null;
        }
    }

    private boolean running() {
        return ContainerCore.hasCurrentEdition()
                && PermissionManager.checkFeatureIncluded(context, PermissionManager.IncludedFeatures.LOCATION)
                && PermissionManager.newInstance(context).isShowLive()
                && ContainerPreferencesKt.editionPreference(context)
                .getBoolean(context.getString(R.string.polestar_geolocation_preference_enable_key), true);
    }
}
