/*
 * Hands the settings framework a new PoleStarPreferenceBuilder bound to the given preference
 * fragment on each call; the factory itself holds no state.
 */
package com.syrivel.android.geolocation.polestar.preference;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

/**
 * Registered in META-INF/services: adds the geolocation entry to the settings screen.
 */
public class PoleStarPreferenceBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        return new PoleStarPreferenceBuilder(preferenceFragment);
    }
}
