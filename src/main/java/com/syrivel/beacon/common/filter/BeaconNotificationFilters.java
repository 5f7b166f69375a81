package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.beacon.common.UserBeaconPreference;

import java.util.Date;

/**
 * Builds the filter a seen beacon's notification must pass: beacon notifications switched on in the
 * settings, inside the notification's time window, and not shown before unless the user made them
 * repeatable.
 */
public final class BeaconNotificationFilters {

    private BeaconNotificationFilters() {
    }

    public static BeaconNotificationFilter newDisplayFilter(final Context context) {
        final NotificationActivatedFilter activatedFilter = new NotificationActivatedFilter(context);
        final boolean repeatable = UserBeaconPreference.isNotificationRepeatable(context);
        final String[] viewed = UserBeaconPreference.pullAllViewedNotificationIDs(context);
        final Date now = new Date();
        return notification -> activatedFilter.accept(notification)
                && notification.isActiveAt(now)
                && (repeatable || !UserBeaconPreference.isNotificationAlreadyViewed(viewed, notification));
    }
}
