/*
 * Builds the timer that decides when the database is synced again. Its interval is read from the
 * show database, and its state is kept in shared preferences under a fixed key.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class DataBaseUpdateTimerFactory {

    private static final String UPDATE_TIMER_PREF_KEY = "com.syrivel.updater.infrastructure.interceptor.UpdaterIntentDecorator.DATABASE_UPDATE_TIMER_PREF_KEY";

    /**
     * As PackageUpdateTimerFactory, on the database sync interval (sql_database_sync).
     */
    public static IntervalTimer createUpdaterTimer(Context context) {
        int cooldownDefaultTime = context.getResources().getInteger(R.integer.cooldown_default);
        // The interval is the value of sql_database_sync, with cooldown_default passed to
        // execForLong as the default.
        long interval = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_database_sync).execForLong(cooldownDefaultTime);

        return TimerFactory.createSharedPrefTimer(context, UPDATE_TIMER_PREF_KEY, interval);
    }
}
