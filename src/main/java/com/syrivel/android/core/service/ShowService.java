/*
 * Reads show-level settings from the show database and container resources: first date, show days,
 * supported locales, edition parameters and the show's UTC offset. getShowSupportedLocales is the
 * single source of locale strings for the locale lookups, and DatabaseService also calls it. The
 * UTC offset is cached in edition preferences together with the locale revision it was computed
 * for. It is recomputed only when no offset is cached or the current locale's revision has moved
 * past the stored one.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.settings.ShowParameters;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowService {
    /**
     * Column name read from the edition row as the login provider.
     */
    private static final String DB_AUTO_LOGIN = "loginprovider";
    private static final String SHOW_UTC_OFFSET_PREFERENCE = "showutcoffset";
    /**
     * Preference key holding the locale revision recorded when the cached UTC offset was last
     * computed.
     */
    private static final String LAST_UTC_OFFSET_DB_REVISION = "lastUTCOffsetDBRevision";
    /**
     * Value passed to execForString when the UTC offset query is run.
     */
    private static final String DEFAULT_UTCOFFSET = "localtime";
    private static final String DAY_COLUMN = "day";

    public static Date resolveShowFirstDate(Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_show_first_date).applyTemplate(new SQLiteQuery.SqliteTemplate<Date>() {

            @Override
            public Date execute(Cursor cursor) throws Exception {
                Date result = SQLiteQueryUtils.parseDate(cursor.getString(0));
                // A date string that cannot be parsed falls back to the current time rather than
                // null.
                if (result == null) {
                    result = new Date();
                }

                return result;
            }
        }, new Date());
    }

    public static Date[] getShowDays(Context context) {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_get_days).applyTemplate(new SQLiteQuery.SqliteTemplate<Date[]>() {

            @Override
            public Date[] execute(Cursor cursor) throws Exception {
                List<Date> dates = new ArrayList<>();
                // A do-while reads the row the cursor is on before advancing, so that first row is
                // included. The "day" column is looked up by name on each row.
                do {
                    dates.add(SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(cursor.getColumnIndex(DAY_COLUMN))));
                } while (cursor.moveToNext());

                return dates.toArray(new Date[0]);
            }
        }, new Date[0]);
    }

    public static boolean isLocaleSupportedByShow(Context context, final Locale localeToCheck) {
        String localeString = LocaleUtils.localeToString(localeToCheck);
        String[] localeStrings = getShowSupportedLocales(context);
        for (String locale : localeStrings) {
            // Matching is an exact string comparison against LocaleUtils.localeToString, so both
            // sides must use the same locale format.
            if (locale.equals(localeString)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getShowSupportedLocales(Context context) {
        String[] result;
        String ressourceShowLanguages = ContainerResources.getString(context, "show_languages_locales");
        // An empty container value falls back to the bundled string array. Otherwise the value is
        // split on commas with no trimming, so "fr_FR,en_GB" gives ["fr_FR", "en_GB"], but "fr_FR,
        // en_GB" gives " en_GB" with a leading space.
        if (ressourceShowLanguages.equals("")) {
            result = context.getResources().getStringArray(R.array.show_languages_locales);
        } else {
            result = ressourceShowLanguages.split(",");
        }

        return result;
    }

    public static Locale findShowLocaleFromLanguage(Context context, String language) {
        String[] showSupportedLocales = getShowSupportedLocales(context);
        // The first supported locale whose language part equals the argument wins. If none
        // matches, the first entry is the default, which requires at least one supported locale.
        for (String locale : showSupportedLocales) {
            if (LocaleUtils.extractLanguageFromLocale(locale).equals(language)) {
                return LocaleUtils.localeFromString(locale);
            }
        }
        return LocaleUtils.localeFromString(showSupportedLocales[0]);
    }

    public static ShowParameters resolveShowParameters(Context context) {
        // Both URLs are read from preferences before the query and captured as finals by the
        // cursor callback.
        final String ressourceUrl = ContainerPreferencesKt.getRessourceUrl(context);
        final String userDataPushUrl = ContainerPreferencesKt.getUserDataPushUrl(context);
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_edition).applyTemplate(new SQLiteQuery.SqliteTemplate<ShowParameters>() {

            @Override
            public ShowParameters execute(Cursor cursor) throws Exception {
                ShowParameters result = ShowParameters.EMPTY_EDITION;
                // With no row, the result stays EMPTY_EDITION. Otherwise the "loginprovider" and
                // "id" columns from the first row are combined with the two preference URLs.
                if (cursor.moveToFirst()) {
                    result = new ShowParameters(cursor.getString(cursor.getColumnIndex(DB_AUTO_LOGIN)),
                                                cursor.getString(cursor.getColumnIndex("id")),
                                                userDataPushUrl,
                                                ressourceUrl);
                }

                return result;
            }
        }, ShowParameters.EMPTY_EDITION);
    }

    public static String resolveShowUTCOffset(Context context) {
        String result = ContainerPreferencesKt.editionPreference(context).getString(SHOW_UTC_OFFSET_PREFERENCE, "");
        // The cached offset is reused only when it is non-empty and no newer locale revision
        // exists. For example, a stored revision 12 with current revision 14 forces a recompute.
        if (result.length() > 0 && !isNewDatabaseVersion(context)) {
            return result;
        }

        DatabaseService.resolveLastDatabaseRevision(context);
        int lastCurrentLocaleRevision = ContainerPreferencesKt.resolveLastLocaleRevision(context, LocaleService.getUserCurrentLocaleAsString(context));

        // The current locale revision is stored before the query, so the next call compares
        // against it and skips recomputation until the revision rises again.
        ContainerPreferencesKt.editionPreference(context).edit().putInt(LAST_UTC_OFFSET_DB_REVISION, lastCurrentLocaleRevision).apply();
        result = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_show_utc_offset).execForString(DEFAULT_UTCOFFSET);
        ContainerPreferencesKt.editionPreference(context).edit().putString(SHOW_UTC_OFFSET_PREFERENCE, result).apply();

        return result;
    }

    private static boolean isNewDatabaseVersion(Context context) {
        int newestLocaleRevision = ContainerPreferencesKt.resolveLastLocaleRevision(context,
                LocaleService.getUserCurrentLocaleAsString(context));
        // A missing preference reads as 0, so any positive locale revision counts as new the first
        // time.
        int lastUtcOffsetDBRevision = ContainerPreferencesKt.editionPreference(context).getInt(LAST_UTC_OFFSET_DB_REVISION, 0);

        return newestLocaleRevision > lastUtcOffsetDBRevision;
    }
}
