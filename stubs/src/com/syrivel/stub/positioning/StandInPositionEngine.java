/*
 * Stand-in for the indoor positioning SDK's location engine (device radio code that can't be had
 * here): where the engine would work out the device's position (latitude, longitude, altitude)
 * from the beacons around it, this one hands on the fixes of Android's location manager (GPS
 * provider). A run drives it with the emulator's `adb emu geo fix <longitude> <latitude> <altitude>`
 * (or any mock location app), a test with Robolectric's ShadowLocationManager.simulateLocation.
 */
package com.syrivel.stub.positioning;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public final class StandInPositionEngine {

    private static final long MIN_TIME_BETWEEN_FIXES_MILLIS = 1000;

    public interface PositionListener {
        void onPositionChanged(Location location);

        /**
         * The device stopped giving positions (location switched off).
         */
        void onPositionLost();
    }

    private final LocationManager locationManager;

    public StandInPositionEngine(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Throws SecurityException without the location permission.
     */
    public void start(final PositionListener listener) {
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onPositionChanged(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onPositionLost();
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BETWEEN_FIXES_MILLIS, 0, locationListener, Looper.getMainLooper());
    }
}
