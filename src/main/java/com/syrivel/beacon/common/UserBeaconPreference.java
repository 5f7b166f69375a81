/*
 * Keeps the IDs of beacon notifications the user has already viewed as a string array under
 * BEACON_SHOWN, and reads a flag that says whether a notification may be shown again. IDs are
 * stored as decimal strings, and lookups compare against String.valueOf of the notification's ID.
 */
package com.syrivel.beacon.common;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.beacon.common.beacon.BeaconNotification;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class UserBeaconPreference {

    public static final String BEACON_SHOWN = "BEACON_SHOWN";
    public static final String BEACON_NOTIFICATION_REPEATABLE = "BEACON_NOTIFICATION_REPEATABLE";

    /**
     * Appends without checking for duplicates. For example, a stored array ["3", "7"] plus a
     * notification with ID 9 becomes ["3", "7", "9"]. Marking 7 again gives ["3", "7", "9", "7"],
     * and the containment check still returns true.
     */
    public static void setBeaconNotificationAsViewed(final Context context, final BeaconNotification beaconNotification) {
        final String[] beaconViewed = getAllBeaconViewed(context);
        final String[] newBeaconViewed = Arrays.copyOf(beaconViewed, beaconViewed.length + 1);
        newBeaconViewed[newBeaconViewed.length - 1] = String.valueOf(beaconNotification.getId());

        ContainerPreferencesKt.storeStringArray(context, BEACON_SHOWN, newBeaconViewed);
    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public static boolean isNotificationRepeatable(final Context context) {
        return ContainerPreferencesKt.editionPreference(context).getBoolean(BEACON_NOTIFICATION_REPEATABLE, false);
    }

    public static boolean isNotificationAlreadyViewed(final Context context, final BeaconNotification beaconNotification ) {
        return isNotificationAlreadyViewed(pullAllViewedNotificationIDs(context), beaconNotification);
    }

    /**
     * This overload takes an array that was already loaded, so a caller checking many
     * notifications can read storage once through pullAllViewedNotificationIDs.
     */
    public static boolean isNotificationAlreadyViewed(final String[] allViewedNotService, final BeaconNotification beaconNotification) {
        return ArrayUtils.contains(allViewedNotService, String.valueOf(beaconNotification.getId()));
    }


    public static String[] pullAllViewedNotificationIDs(final Context context) {
        return getAllBeaconViewed(context);
    }

    private static String[] getAllBeaconViewed(final Context context) {
        return ContainerPreferencesKt.getStringArray(context, BEACON_SHOWN);
    }
}
