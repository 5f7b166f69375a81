package com.syrivel.atouch.infrastructure.android.preference;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Registered in META-INF/services, one per package, so that package-private builders can be made.
 */
public interface PreferenceBuilderFactory {

    PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment);
}
