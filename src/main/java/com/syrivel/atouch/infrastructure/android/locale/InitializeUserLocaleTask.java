package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.ShowService;

import java.util.Locale;

/**
 * Run at each edition init: the user's locale stays when the edition's show supports it; otherwise
 * the show locale of the device language becomes the user's locale, or the show's first locale
 * when none has that language.
 */
public class InitializeUserLocaleTask {

    public void run(Context context) {
        if (!ShowService.isLocaleSupportedByShow(context, LocaleService.getUserCurrentLocale(context))) {
            Locale showLocale = ShowService.findShowLocaleFromLanguage(context, Locale.getDefault().getLanguage());
            ContainerPreferencesKt.storeUserLocalePref(context, showLocale);
        }
    }
}
