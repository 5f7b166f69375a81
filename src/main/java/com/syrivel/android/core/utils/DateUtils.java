/*
 * Turns a Date into text. Each public method picks one date_format_* pattern resource and passes
 * it to format, which asks SimpleDateFormatCache for a formatter of that pattern in the context's
 * current locale. The method names describe the patterns only loosely; formatShortDayShortMonth,
 * for instance, uses date_format_monthshort_day. The resource text decides the output.
 */
package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.android.R;

import java.util.Date;

/**
 * Date texts in the user's locale; each pattern is a date_format_* string resource.
 */
public final class DateUtils {

    public static String formatHourMinute(Context context, Date date) {
        return format(context, R.string.date_format_hour_minute, date);
    }

    public static String formatHourAndWeekDayName(Context context, Date date) {
        return format(context, R.string.date_format_weekdaylong_hour_minute, date);
    }

    public static String formatLongMonthAndHour(Context context, Date date) {
        return format(context, R.string.date_format_monthlong_day_hour_minute, date);
    }

    public static String formatLongWeekdayLongMonth(Context context, Date date) {
        return format(context, R.string.date_format_weekdaylong_monthlong_day, date);
    }

    public static String formatLongWeekdayLongMonthAndHour(Context context, Date date) {
        return format(context, R.string.date_format_weekdaylong_monthlong_day_hour_minute, date);
    }

    public static String formatShortDayShortMonth(Context context, Date date) {
        return format(context, R.string.date_format_monthshort_day, date);
    }

    public static String formatShortDayShortMonthAndHour(Context context, Date date) {
        return format(context, R.string.date_format_monthshort_day_hour_minute, date);
    }

    public static String formatShortDayShortMonthYear(Context context, Date date) {
        return format(context, R.string.date_format_monthshort_day_year, date);
    }

    /**
     * The output follows the pattern string resolved for the context's locale, so editing one
     * pattern resource changes the output of its method for every caller in that locale.
     */
    private static String format(Context context, int patternResourceId, Date date) {
        return SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(context, patternResourceId).format(date);
    }
}
