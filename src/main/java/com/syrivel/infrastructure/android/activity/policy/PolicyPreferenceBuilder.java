/*
 * Adds a policy entry to a host preference fragment when PolicyManager reports the policy as on,
 * and opens PolicySettingsActivity when that entry is clicked. The on/off state is read once, at
 * construction, so this builder does not see any later change. Resuming and pausing do nothing.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

class PolicyPreferenceBuilder implements PreferencesBuilder {

    private final boolean isOn;
    private final PreferenceFragmentCompat preferenceFragment;

    PolicyPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        this.isOn = PolicyManager.isPolicyOn(preferenceFragment.getContext());
    }

    @Override
    public void buildPreferenceView(String editionID) {

        if (isOn) {

            preferenceFragment.addPreferencesFromResource(R.xml.policy_preference);
            // The entry is looked up by a key string from resources. If the inflated XML has no
            // such key, no listener is attached and the entry does nothing.
            Preference preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.policy_preference_key));
            if (preference != null) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference p) {
                        Intent intent = new Intent(preferenceFragment.getActivity(), PolicySettingsActivity.class);
                        preferenceFragment.startActivity(intent);
                        // Returning false leaves the click to the preference's default handling
                        // after the activity has been started.
                        return false;
                    }
                });
            }

        }

    }

    @Override
    public void resumePreferenceView() {
        //nothing
    }

    @Override
    public void pausePreferenceView() {
        //nothing
    }

}
