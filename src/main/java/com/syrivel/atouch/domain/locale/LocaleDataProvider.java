package com.syrivel.atouch.domain.locale;

public interface LocaleDataProvider {

    /**
     * The locale the user chose, as stored ("fr_FR"), or an empty string when none was chosen.
     */
    String readCurrentLocale();
}
