package com.syrivel.infrastructure.android.db;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads show-database values. The column getters accept a column that the query does not select
 * (lists share one row reader over several queries) and treat it like NULL.
 */
public final class SQLiteQueryUtils {

    /**
     * Days of the show, e.g. "2024-05-14".
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * SQLite's date-time text, e.g. "2024-05-14 09:30:00".
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private SQLiteQueryUtils() {
    }

    /**
     * Null when the text is null or not a date.
     */
    public static Date parseDate(String value) {
        return parse(value, DATE_FORMAT);
    }

    /**
     * The edition's days (show_day.day) are plain dates.
     */
    public static Date parseEditionConfigDate(String value) {
        return parseDate(value);
    }

    public static Date parseDateTime(String value) {
        return parse(value, DATE_TIME_FORMAT);
    }

    public static Date parseDateTime(Cursor cursor, String column, Date defaultValue) {
        Date result = parseDateTime(getString(cursor, column, null));
        return result == null ? defaultValue : result;
    }

    static String formatDateTime(Date value) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(value);
    }

    public static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getString(index);
    }

    public static String getStringFromFieldName(Cursor cursor, String column) {
        return getString(cursor, column, null);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        return getInt(cursor, column) != 0;
    }

    private static Date parse(String value, String format) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
