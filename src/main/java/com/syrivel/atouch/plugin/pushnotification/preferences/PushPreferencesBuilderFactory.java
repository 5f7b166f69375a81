/*
 * A settings plugin that PluginFactory.createPreferenceBuilderFactories finds. For each settings
 * fragment it supplies a builder that adds the push entry.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

/**
 * Registered in META-INF/services: adds the push entry to the settings screen.
 */
public class PushPreferencesBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        // A new builder on each call, bound to the fragment it was given.
        return new PushPreferencesBuilder(preferenceFragment);
    }
}
