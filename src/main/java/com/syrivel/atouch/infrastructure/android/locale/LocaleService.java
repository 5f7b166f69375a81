package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.Locale;

/**
 * The user's locale: the show locale that InitializeUserLocaleTask picks, or that the user forces
 * in the language page, kept in the global preferences.
 */
public final class LocaleService {

    public static Locale getUserCurrentLocale(Context context) {
        return ContainerPreferencesKt.getUserCurrentLocalePref(context);
    }

    /**
     * In the form of LocaleUtils.localeToString, e.g. "en_US".
     */
    public static String getUserCurrentLocaleAsString(Context context) {
        return ContainerPreferencesKt.getUserCurrentLocaleAsString(context);
    }
}
