/*
 * Reads the user's saved locale from the edition preferences under the USER_LOCALE key. The
 * preferences are fetched anew from the stored context on each read.
 */
package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.domain.locale.LocaleDataProvider;

class SharedPreferenceLocalDataProvider implements LocaleDataProvider {

    private static final String PARAM_USER_LOCALE = "USER_LOCALE";
    private Context context;

    SharedPreferenceLocalDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public String readCurrentLocale() {
        // When no locale has been stored, this returns an empty string rather than null.
        return ContainerPreferencesKt.editionPreference(context).getString(PARAM_USER_LOCALE, "");
    }

}
