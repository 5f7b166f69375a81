package com.syrivel.atouch.infrastructure.android.timer;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;

public final class TimerFactory {

    private TimerFactory() {
    }

    /**
     * A timer whose last restart is kept in the edition preferences under sharePrefKey, so it
     * survives the process; it is elapsed once more than intervalMillis have passed since.
     */
    public static IntervalTimer createSharedPrefTimer(Context context, String sharePrefKey, long intervalMillis) {
        return new SharedPreferenceStoredTimer(context, sharePrefKey, intervalMillis);
    }
}
