/*
 * Decides whether a new device location should be reported as a statistic event, and sends it if
 * so. send combines two triggers: a move of more than 3 meters from the last stored position, and
 * a 30-second timer kept in shared preferences. Either trigger is enough, but nothing is sent
 * unless the GEOLOCATION_ACTIVATED edition preference is true. After a send, the new position
 * becomes the reference for the next movement check and the timer restarts.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.location.Location;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class LocationStatsSender {

    private static final String LAST_USER_POSITION_LAT = "LAST_USER_POSITION_LAT";
    private static final String LAST_USER_POSITION_LON = "LAST_USER_POSITION_LON";

    /**
     * Period of the shared-preference timer. Once it has elapsed, a USER_LOCATION_UPDATED event
     * goes out even if the user has not moved.
     */
    private final static int MIN_TIME_BETWEEN_STAT_MILLIS = 1000 * 30; // 30 seconds
    /**
     * Key under which the timer state is stored, so the 30-second window carries over between
     * calls and between instances.
     */
    private final static String TIMER_SHARE_PREF_KEY = "com.syrivel.android.statistics.decorator.geolocation.GeoLocationUserPositionListener.timer";
    /**
     * The minimal distance between two points in order to consider that the user did move.
     */
    private final static int MIN_VALID_DISTANCE_IN_METERS = 3;

    public void send(Context context, Location location) {

        IntervalTimer timer = TimerFactory.createSharedPrefTimer(context, TIMER_SHARE_PREF_KEY, MIN_TIME_BETWEEN_STAT_MILLIS);
        // Compares against the position stored at the last send, not at the last call, so small
        // moves add up until the total passes 3 meters.
        boolean validMovement = isMovementValid(context, location.getLatitude(), location.getLongitude());
        boolean sendExpired = timer.isElapsed();

        // Both flags can be true at once; then two events, one of each type, are sent for the same
        // location.
        boolean send = validMovement || sendExpired;

        if (isGeolocationActivated(context) && send) {

            // Stored as floats, which keep about seven significant digits. Near latitude 48 one
            // float step is about 4e-6 degrees, roughly 0.4 m, which is below the 3 m threshold.
            ContainerPreferencesKt.editionPreference(context).edit().putFloat(LAST_USER_POSITION_LAT, (float) location.getLatitude()).apply();
            ContainerPreferencesKt.editionPreference(context).edit().putFloat(LAST_USER_POSITION_LON, (float) location.getLongitude()).apply();

            if (validMovement) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_CHANGED);
            }

            if (sendExpired) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_UPDATED);
            }

            // The timer restarts only after a send, so the 30 seconds count from the last sent
            // event. Calls that send nothing leave it running.
            timer.restart();
        }
    }

    private void sendPositionStats(Context context, Location location, EventStatType eventStatType) {

        // Values are concatenated unquoted, so each number appears in Java's default double or
        // float text form.
        String updateLocationParametersJsonFormat = "{" +
                "\"latitude\"" + ": " + location.getLatitude() + "," +
                "\"longitude\"" + ": " + location.getLongitude() + "," +
                "\"altitude\"" + ": " + location.getAltitude() + "," +
                "\"bearing\"" + ": " + location.getBearing() + "," +
                "\"accuracy\"" + ": " + location.getAccuracy() +
                "}";

        StatisticSender.sendFromCurrentPage(context, eventStatType, updateLocationParametersJsonFormat);
    }

    private boolean isGeolocationActivated(Context context) {
        // Defaults to false, so no statistics are sent while the key is unset.
        return ContainerPreferencesKt.editionPreference(context).getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private boolean isMovementValid(Context context, double newLatitude, double newLongitude) {

        // With no stored reference both values are 0, so the first fix is measured from 0,0 and
        // almost always counts as a movement.
        float lastLatitude = ContainerPreferencesKt.editionPreference(context).getFloat(LAST_USER_POSITION_LAT, 0);
        float lastLongitude = ContainerPreferencesKt.editionPreference(context).getFloat(LAST_USER_POSITION_LON, 0);

        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0].
        Location.distanceBetween(lastLatitude, lastLongitude, newLatitude, newLongitude, distance);

        // The comparison is strict, so a move of exactly 3 m does not count.
        return distance[0] > MIN_VALID_DISTANCE_IN_METERS;
    }
}
