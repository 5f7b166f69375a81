package com.syrivel.atouch.infrastructure.android.locale;

import java.util.Locale;

/**
 * Locales as strings "language_COUNTRY" ("en_US"), or "language" alone when there is no country:
 * the form of the show's locale list, of the stored user locale and of the database names.
 */
public final class LocaleUtils {

    private static final String SEPARATOR = "_";

    public static String localeToString(Locale locale) {
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + SEPARATOR + locale.getCountry();
    }

    public static Locale localeFromString(String localeString) {
        String[] parts = localeString.split(SEPARATOR);
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * "fr" for "fr_CA".
     */
    public static String extractLanguageFromLocale(String localeString) {
        return localeString.split(SEPARATOR)[0];
    }
}
