/*
 * Drives a floating button from location-service state when the location feature is included, and
 * hides it otherwise. Clicks go to the monitor it creates in start, whose state callbacks set the
 * icon, tint and pulse, and tell the map renderer about lost location or auto-follow. Position
 * updates go to the renderer along with the current auto-follow flag. The public auto-follow and
 * event-bus methods do nothing until start has created the monitor.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

public class LocationServicesButton extends FloatingActionButton {
    /**
     * Length of one fade between full and half opacity; with reverse repeat, one dim-and-back
     * cycle takes 1000 ms.
     */
    private static final int ONE_FLASH_DURATION_MS = 500;
    /**
     * With 500 ms fades, a 5000 ms pulse shows about five dim-and-back cycles before it is
     * cleared.
     */
    private static final int ICON_FLASHING_INTERVAL_MS = 5000;

    private LocationServicesMonitor locationServicesMonitor;
    private Animation animation;
    /**
     * Kept as one field so that removeCallbacks can find and cancel the same instance that
     * postDelayed queued.
     */
    private final Runnable clearAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            clearAnimation();
        }
    };

    public LocationServicesButton(Context context) {
        super(context);
    }

    public LocationServicesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationServicesButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean start(final MapSurfaceView mapRenderer) {

        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {

            // The animation fades the icon from full to half opacity and back, repeating until
            // clearAnimation stops it.
            animation = new AlphaAnimation(1, 0.5f);
            animation.setDuration(ONE_FLASH_DURATION_MS);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            // The listener reads the field when clicked, so it can be set before the monitor below
            // is assigned.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    locationServicesMonitor.enableLocationServicesOrAutoFollow();
                }
            });

            locationServicesMonitor = new LocationServicesMonitor(getContext(), new LocationServicesMonitor.OnLocationServicesMonitorListener() {
                @Override
                public void onLocationStateChanged(LocationServicesMonitor.LocationState locationState) {
                    switch (locationState) {
                        case LOCATION_ON:
                            setImageResource(R.drawable.ic_location_on);

                            // Auto-follow is on: the button is tinted and any pulse left from a
                            // lost location is stopped. Otherwise it is grey and the map is told
                            // to stop following.
                            if (locationServicesMonitor.isAutoFollow()) {
                                setColorFilter(ContainerResources.getColor(getContext(), "map_navigation_autofollow"));
                                clearAnimation();
                            } else {
                                setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                                mapRenderer.stopAutoFollow();
                            }
                            break;
                        case LOCATION_LOST:
                            mapRenderer.setLocationLost();
                            setImageResource(R.drawable.ic_location_searching);
                            setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                            // Each lost-location event restarts the pulse and its 5000 ms stop
                            // timer.
                            animateLocationRequest();
                            break;
                        case LOCATION_DISABLED:
                            // A pulse started in LOCATION_LOST is cleared here, since a disabled
                            // service shows a static icon.
                            mapRenderer.setLocationLost();
                            clearAnimation();
                            setImageResource(R.drawable.ic_location_disabled);
                            setColorFilter(ContainerResources.getColor(getContext(), "map_navigation_disabled"));
                            break;
                    }
                }

                @Override
                public void onLocationChanged(GeolocationPosition geolocationPosition) {
                    mapRenderer.setLocation(geolocationPosition, locationServicesMonitor.isAutoFollow());
                }
            });
        } else {
            hide();
        }

        // Reports whether the button is still shown after start; this is false at least when hide
        // left it GONE.
        return getVisibility() != View.GONE;
    }

    public void enableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(true);
        }
    }

    public void disableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(false);
        }
    }

    public void registerOnEventBus (boolean register) {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.registerOnEventBus(register);
        }
    }

    /**
     * The pulse is stopped after 5000 ms. Every call cancels the clear of an earlier pulse and
     * schedules its own.
     */
    private void animateLocationRequest() {
        startAnimation(animation);
        removeCallbacks(clearAnimationRunnable);
        postDelayed(clearAnimationRunnable, ICON_FLASHING_INTERVAL_MS);
    }
}
