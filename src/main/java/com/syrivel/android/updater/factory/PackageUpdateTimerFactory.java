/*
 * Builds the IntervalTimer for package updates: the interval comes from the SQL query held in the
 * sql_package_sync string resource, run with the cooldown_default integer resource as its
 * argument, and TimerFactory turns it into a shared-preference timer under a fixed key.
 */
package com.syrivel.android.updater.factory;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class PackageUpdateTimerFactory {

    private static final String UPDATE_TIMER_PREF_KEY = "com.syrivel.updater.infrastructure.interceptor.UpdaterIntentDecorator.PACKAGE_UPDATE_TIMER_PREF_KEY";


    public static IntervalTimer createUpdaterTimer(Context context) {
        Resources resources = context.getResources();
        int cooldownDefaultTime = resources.getInteger(R.integer.cooldown_default);
        long interval = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_package_sync).execForLong(cooldownDefaultTime);

        // The cast keeps only the low 32 bits, so an interval above Integer.MAX_VALUE would arrive
        // changed and possibly negative.
        return TimerFactory.createSharedPrefTimer(context, UPDATE_TIMER_PREF_KEY, (int) interval);
    }
}
