/*
 * Interval timer whose start time is a millisecond timestamp kept in edition preferences under a
 * key the caller gives. restart stores the current time, purge deletes it, and isElapsed compares
 * the time since then with the threshold.
 */
package com.syrivel.atouch.infrastructure.android.timer;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerPreferencesKt;

public class SharedPreferenceStoredTimer implements IntervalTimer {
    private Context context;
    private String sharePrefKey;
    private long expectedTimerMinMillisecond;

    public SharedPreferenceStoredTimer(Context context, String sharePrefKey, long expectedTimerMinMillisecond) {
        this.context = context;
        this.sharePrefKey = sharePrefKey;
        this.expectedTimerMinMillisecond = expectedTimerMinMillisecond;
    }

    @Override
    public boolean isElapsed() {
        SharedPreferences sharedPreferences = ContainerPreferencesKt.editionPreference(context);
        // A missing key reads as 0, so a timer that was never started, or was purged, counts as
        // elapsed for any threshold below the current epoch time.
        long timer = sharedPreferences.getLong(sharePrefKey, 0);
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater: stored 1000, now 61000 and threshold 60000 give
        // 60000 > 60000, so the timer is not yet elapsed.
        return currentTime - timer > expectedTimerMinMillisecond;
    }

    @Override
    public void restart() {
        ContainerPreferencesKt.editionPreference(context).edit()
                .putLong(sharePrefKey, System.currentTimeMillis())
                .apply();
    }

    @Override
    public void purge() {
        ContainerPreferencesKt.editionPreference(context).edit()
                .remove(sharePrefKey)
                .apply();
    }
}
