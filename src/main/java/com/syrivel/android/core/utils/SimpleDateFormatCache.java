package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date formats made once per thread (SimpleDateFormat is not thread safe), keyed by locale and
 * pattern. Callers must not change the formats they get.
 */
public final class SimpleDateFormatCache {

    /**
     * The form of the dates stored in the show database, e.g. "2024-03-05 14:30:00".
     */
    private static final String SQL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    public static SimpleDateFormat getSQLDateFormat() {
        return get(SQL_DATE_PATTERN, Locale.US);
    }

    /**
     * The pattern of the string resource, in the user's locale (month and day names).
     */
    public static SimpleDateFormat getSimpleDateFormatForCurrentLocale(Context context, int patternResourceId) {
        return get(context.getString(patternResourceId), LocaleService.getUserCurrentLocale(context));
    }

    private static SimpleDateFormat get(String pattern, Locale locale) {
        String key = locale + " " + pattern;
        SimpleDateFormat format = FORMATS.get().get(key);
        if (format == null) {
            format = new SimpleDateFormat(pattern, locale);
            FORMATS.get().put(key, format);
        }
        return format;
    }
}
