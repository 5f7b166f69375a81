package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;

/**
 * Starts the full sync of a logged-in user's data with the backend once a day (a login resets
 * the last sync time, so the next check syncs at once), or whenever forced.
 */
public class FullUserDataSyncChecker {

    private static final FullUserDataSyncChecker INSTANCE = new FullUserDataSyncChecker();
    private static final long FULL_SYNC_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    public static FullUserDataSyncChecker getInstance() {
        return INSTANCE;
    }

    public void check(Context context, boolean force) {
        long now = System.currentTimeMillis();
        if (LoginService.isUserLogged(context)
                && (force || now - ContainerPreferencesKt.getLastFullSynchronisationTime(context) >= FULL_SYNC_INTERVAL_MS)) {
            ContainerPreferencesKt.setLastFullSynchronisationTime(context, now);
            UserDataService.buildFullSync(context, FullUserDataSyncChecker.class.getSimpleName() + ".check");
        }
    }
}
