/*
 * Passes or blocks every beacon notification at once, based on the user's beacon enable setting.
 */
package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.beacon.common.beacon.BeaconNotification;

class NotificationActivatedFilter implements BeaconNotificationFilter{

    private boolean isActivated;

    public NotificationActivatedFilter(final Context context) {
        final String preferenceKey = context.getString(R.string.polestar_beacon_preference_enable_key);
        // Read once when the filter is built, with true as the default if unset. Later changes to
        // the setting do not affect an existing instance.
        isActivated = ContainerPreferencesKt.editionPreference(context).getBoolean(preferenceKey, true);
    }

    @Override
    public boolean accept(final BeaconNotification notification) {
        return isActivated;
    }
}
