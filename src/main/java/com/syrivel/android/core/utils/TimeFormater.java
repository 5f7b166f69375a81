/*
 * Measures seconds elapsed since a date or millisecond timestamp and renders them as a localized
 * count with a unit. formatElapsedTime picks the unit from fixed thresholds and passes count and
 * unit to formatTime, which chooses a singular or plural format string.
 */
package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;

import java.util.Date;

public class TimeFormater {

    private static final int ONE_MINUTE_IN_SECONDS = 60;
    private static final int ONE_HOUR_IN_SECONDS = 60 * 60;
    private static final int ONE_DAY_IN_SECONDS = 60 * 60 * 24;

	public static long resolveElapsedTimeInSecondsSince(Date date) {
        // Negative for future dates; integer division truncates the millisecond difference toward
        // zero.
        return (new Date().getTime() - date.getTime()) / 1000;
    }

    public static long resolveElapsedTimeInSecondsSince(long createdDateTime) {
        return (new Date().getTime() - createdDateTime) / 1000;
    }
	
	public static String formatElapsedTime(Context ctx, long secsElapsed) {
        String unit;
        long count;
		// Bounds are inclusive, so 60 seconds stays in seconds and 3600 gives 60 minutes; 90
		// seconds gives 1 minute because the division truncates.
		if (secsElapsed <= ONE_MINUTE_IN_SECONDS) {
            count = secsElapsed;
            unit = ContainerResources.getLocalizedString(ctx, "second");
		} else if (secsElapsed <= ONE_HOUR_IN_SECONDS) {
            count = secsElapsed / ONE_MINUTE_IN_SECONDS;
            unit = ContainerResources.getLocalizedString(ctx, "minute");
        } else if (secsElapsed <= ONE_DAY_IN_SECONDS) {
            count = secsElapsed / ONE_HOUR_IN_SECONDS;
            unit = ContainerResources.getLocalizedString(ctx, "hour");
        } else {						
            count = secsElapsed / ONE_DAY_IN_SECONDS;
            unit = ContainerResources.getLocalizedString(ctx, "day");
        }

        return formatTime(ctx, count, unit);
	}

	private static String formatTime(Context ctx, long count, String unit) {
        // Only counts above 1 use the plural format, so 0 and 1 both take the singular one.
        String format  = count > 1 ? ContainerResources.getLocalizedString(ctx, "formatedTime_morethanoneunit") :
                                     ContainerResources.getLocalizedString(ctx, "formatedTime");

		return String.format(format, count, unit);
	}
}
