/*
 * Drives the map's locate-me button. A tap starts following the user's position, or opens a
 * location permission request when a service is off. Floor, location and map-drag events from the
 * event bus switch the mode. The static LOCATE_ME_STATE holds the current mode, and a second field
 * remembers which mode to go back to when a lost location returns. startTracking and stopTracking
 * set the icon and post each change as an OnLocateMeStatusChangedEvent. A press held past a
 * configurable time toggles the geolocation dev mode instead of clicking.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

public class LocateMeButton extends ImageButton {

    /**
     * Fallback hold time in seconds passed to the permission manager; 5 gives a threshold of 5000
     * ms.
     */
    private static final int ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS = 5;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 200;
    /**
     * Static, so the mode is shared by every LocateMeButton instance and by any code that reads
     * it.
     */
    public static LocateMeButtonState LOCATE_ME_STATE = LocateMeButtonState.TRACKING;
    private PermissionManager permissionManager = null;
    /**
     * Starts at Long.MAX_VALUE, so an ACTION_UP with no prior ACTION_DOWN gives a negative elapsed
     * time and counts as a short press.
     */
    private long pressStartTime = Long.MAX_VALUE;
    private boolean followMapMarker = true;
    private boolean followMapMarkerPaused = false;
    private boolean waitForGeolocatedCoordinates = true;
    private String floorplanNameToFollowMarker = "";
    private String floorplanName = "";
    /**
     * Mode to restore when a lost location returns. It is updated on a floor change, on a lost
     * location and on each location update.
     */
    private LocateMeButtonState locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
    private final Context context;

    public LocateMeButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        floorplanName = "";
        this.context = context;
        // The button starts with the idle icon and blinks while it waits for the first location
        // update.
        setTrackingIconActive(false);
        waitForGeolocatedCoordinates(true);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A long press toggles the geolocation dev mode, a short one acts as a click
                        int longPressDurationMillis = getPermissionManager().getGeolocationDevModeLongPressDurationSeconds
                                (ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS) * 1000;
                        if ((System.currentTimeMillis() - pressStartTime) > longPressDurationMillis) {
                            getPermissionManager().enableGeolocationDevMode(
                                    !PermissionManager.isGeolocationDevMode(context));
                            return true;
                        } else {
                            performClick();
                        }
                        return true;
                }
                // Other actions, such as move or cancel, are not consumed.
                return false;
            }
        });
    }

    @Override
    public boolean performClick() {
        // While any location service is disabled, the click opens the permission screen instead.
        // It returns false without calling super, so click listeners don't fire. The result
        // callback retries the click if no service is disabled any more.
        if (getPermissionManager().anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;
            FragmentUtils.startActivityForResult((FragmentActivity) getContext(),
                    new Intent(getContext(), LocationPermissionActivity.class), LOCATION_PERMISSION_REQUEST_CODE,
                    new FragmentUtils.ActivityResultCallback() {
                        @Override
                        public void onInit() {
                        }

                        @Override
                        public void onResult(int requestCode, int permissionResult,
                                             Intent intent) {
                            if (LOCATION_PERMISSION_REQUEST_CODE == requestCode) {
                                if (!getPermissionManager().anyServiceDisabled()) {
                                    performClick();
                                }
                            }
                        }
                    });
            return false;
        }
        // The state must be set before startTracking, because setTrackingIconActive(true) shows
        // the active icon only in TRACKING.
        LOCATE_ME_STATE = LocateMeButtonState.TRACKING;
        startTracking(floorplanName);
        return super.performClick();
    }

    private void startTracking(String floorPlanName) {
        this.floorplanNameToFollowMarker = floorPlanName;
        followMapMarker = true;
        followMapMarkerPaused = false;
        setTrackingIconActive(true);
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    private void stopTracking() {
        followMapMarker = false;
        followMapMarkerPaused = true;
        setTrackingIconActive(false);
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    /**
     * When waiting is on and location is enabled, a toast appears and the button blinks. Otherwise
     * any running animation is cleared, as happens on the first location update.
     */
    private void waitForGeolocatedCoordinates(boolean waitForGeolocatedCoordinates) {
        this.waitForGeolocatedCoordinates = waitForGeolocatedCoordinates;
        if (waitForGeolocatedCoordinates && getPermissionManager().isLocationEnabled()) {
            Toast.makeText(context, "System is locating you.", Toast.LENGTH_SHORT).show();
            animateLocationRequest();
        } else {
            clearAnimation();
        }
    }

    private void animateLocationRequest() {
        // Fades from opaque to transparent in 500 ms and back, repeating without end, so one full
        // blink takes 1 s until clearAnimation.
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    @Subscribe
    public void onFloorChangedEvent(OnFloorChangedEvent floorChangedEvent) {
        floorplanName = floorChangedEvent.getFloorName();
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
        // The previous mode is saved first. Any floor other than
        // MapViewBrowsingModePresenter.GEO_LOCATED_FLOOR_PLAN stops tracking, while that floor
        // leaves the mode unchanged.
        if (!floorChangedEvent.getFloorName().equals(MapViewBrowsingModePresenter.GEO_LOCATED_FLOOR_PLAN)) {
            LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
            stopTracking();
        }
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged onLocationChanged) {
        // Only the first update ends the wait animation; later updates skip this step.
        if (waitForGeolocatedCoordinates) {
            waitForGeolocatedCoordinates(false);
        }
        // A location that comes back restores the state it was lost in.
        if (LOCATE_ME_STATE == LocateMeButtonState.LOCATION_LOST) {
            LOCATE_ME_STATE = locateMeButtonStateBeforeLocationLostORChangeFloorPlan;
        }
        // Every update applies the mode again, so each one posts a fresh status event, either
        // tracking or stopped.
        if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
            startTracking(floorplanName);
        } else {
            stopTracking();
        }
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost onLocationLost) {
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
        // With location still enabled, the mode becomes LOCATION_LOST and the button blinks while
        // it waits. Otherwise the mode is GEO_LOCATION_OFF. Tracking stops in both cases.
        if (getPermissionManager().isLocationEnabled()) {
            LOCATE_ME_STATE = LocateMeButtonState.LOCATION_LOST;
            waitForGeolocatedCoordinates(true);
        } else {
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;
        }
        stopTracking();
    }

    @Subscribe
    public void onMapDraggedEvent(OnMapDraggedEvent onMapDraggedEvent) {
        // Dragging the map ends following, and later location updates keep it stopped until the
        // button is tapped again.
        LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
        stopTracking();
    }

    /**
     * Active shows the blue on-icon only in TRACKING and otherwise changes nothing. Inactive shows
     * a grey searching icon when location is enabled, or a red disabled icon when it is off.
     */
    private void setTrackingIconActive(boolean active) {
        if (active) {
            if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
                setImageResource(R.drawable.ic_location_on);
                setColorFilter(ContextCompat.getColor(getContext(), R.color.blue));
            }
        } else {
            boolean enabled = getPermissionManager().isLocationEnabled();

            if (enabled) {
                setImageResource(R.drawable.ic_location_searching);
                setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
            } else {
                setImageResource(R.drawable.ic_location_disabled);
                setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_red_dark));
            }
        }
    }

    /**
     * Created lazily on first use, which already happens during construction through
     * setTrackingIconActive.
     */
    private PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(getContext());
        }
        return permissionManager;
    }

    public enum LocateMeButtonState {
        TRACKING,
        STOP_TRACKING,
        GEO_LOCATION_OFF,
        LOCATION_LOST
    }
}
