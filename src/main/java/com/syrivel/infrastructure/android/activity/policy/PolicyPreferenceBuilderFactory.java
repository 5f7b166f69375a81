/*
 * Builds, for each settings fragment passed in, a new PolicyPreferenceBuilder that adds the policy
 * entry to it.
 */
package com.syrivel.infrastructure.android.activity.policy;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

/**
 * Registered in META-INF/services: adds the policy entry to the settings screen.
 */
public class PolicyPreferenceBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        // A fresh builder each call, tied to the given fragment.
        return new PolicyPreferenceBuilder(preferenceFragment);
    }
}
