/*
 * Adds the PoleStar geolocation entry to a host preference fragment when the location or beacon
 * feature is included. The constructor registers a PermissionListener with a new PermissionManager
 * and fixes canUseGeolocation to whether Bluetooth hardware exists. buildPreferenceView inflates
 * the entry and sets its title and icon through an immediate location-status callback. Clicking
 * the entry opens the settings activity, or the entry is disabled when there is no Bluetooth
 * hardware. Pause and resume switch the manager's observers, so the title and icon follow location
 * and Bluetooth changes while the screen is shown.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

class PoleStarPreferenceBuilder implements PreferencesBuilder {

    private final PreferenceFragmentCompat preferenceFragment;
    private final PermissionManager permissionManager;
    /**
     * Set once from bluetoothExists. When false, the entry is disabled and observers are never
     * resumed.
     */
    private final boolean canUseGeolocation;

    /**
     * Null until buildPreferenceView finds the entry. PermissionListener uses it without a null
     * check, so the observers that call it are resumed only once it is set.
     */
    private Preference preference;

    PoleStarPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        this.permissionManager = PermissionManager.newInstance(preferenceFragment.getActivity(), new PermissionListener());
        this.canUseGeolocation = permissionManager.bluetoothExists();
    }

    @Override
    public void buildPreferenceView(String preferenceRootKey) {
        // The entry is added only when either feature is included; otherwise preference stays null
        // and resume does nothing.
        if (PermissionManager.checkFeatureIncluded(this.preferenceFragment.getContext(), PermissionManager.IncludedFeatures.LOCATION)
                || PermissionManager.checkFeatureIncluded(this.preferenceFragment.getContext(), PermissionManager.IncludedFeatures.BEACONS)) {

            preferenceFragment.addPreferencesFromResource(R.xml.polestar_preference);
            preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.polestar_geolocation_preference_key));

            if (preference != null) {

                preference.setTitle(ContainerResources.getLocalizedString(preferenceFragment.getContext(), "polestar_geolocation_preference_title"));
                // Called only after the preference is assigned, because the listener writes the
                // title and icon to it; it replaces the title above when geolocation is not usable.
                permissionManager.fireLocationStatusChanged(permissionManager.isLocationEnabled());

                if (canUseGeolocation) {
                    preference.setOnPreferenceClickListener(preference -> {
                        // Settings open when location is enabled or the app is not in live mode;
                        // otherwise the device location permission flow is shown.
                        boolean canModifySettings = permissionManager.isLocationEnabled() || !permissionManager.isShowLive();

                        if (canModifySettings) {
                            preferenceFragment.startActivity(new Intent(preferenceFragment.getActivity(), GeolocationSettingsActivity.class));
                        } else {
                            permissionManager.showDeviceLocationPermissions(preferenceFragment.getActivity());
                        }
                        return false;
                    });
                } else {
                    preference.setEnabled(false);
                }

                preference.setSummary(ContainerResources.getLocalizedString(preferenceFragment.getContext(), "polestar_geolocation_preference_summary"));
            }
        }
    }

    @Override
    public void pausePreferenceView() {
        // Only the Bluetooth flag is checked here, while resume also requires the entry to exist.
        if(canUseGeolocation) {
            permissionManager.resumeObservers(false);
        }
    }

    @Override
    public void resumePreferenceView() {
        if (canUseGeolocation && preference != null) {
            permissionManager.resumeObservers(true);
        }
    }

    private class PermissionListener implements PermissionCallbacks {

        @Override
        public void onLocationStatusChanged(boolean locationEnabled) {
            // Because & binds tighter than ||, this reads as (location enabled and Bluetooth on)
            // or not live, so not-live mode always counts as usable. This local shadows the outer
            // field, which is reached below as PoleStarPreferenceBuilder.this.canUseGeolocation.
            final boolean canUseGeolocation = locationEnabled & permissionManager.isBluetoothEnabled() || !permissionManager.isShowLive();
            // Chooses among three titles: usable; hardware present but location or Bluetooth off
            // (the "enable" title); no Bluetooth hardware (the "not available" title).
            preference.setTitle(canUseGeolocation ? ContainerResources.getLocalizedString(preferenceFragment.getContext(),
                    "polestar_geolocation_preference_title")
                    : PoleStarPreferenceBuilder.this.canUseGeolocation ? ContainerResources.getLocalizedString(preferenceFragment.getContext(),
                    "polestar_geolocation_preference_title_enable") : ContainerResources.getLocalizedString(preferenceFragment.getContext(),
                    "polestar_geolocation_preference_title_not_available"));

            preference.setIcon(canUseGeolocation ? R.drawable.ic_geolocation : R.drawable.ic_warning);
        }

        @Override
        public void onNotificationStatusChanged(boolean status) {
        }

        @Override
        public void onBluetoothStatusChanged(int status) {
            // No local shadows the field here, so without Bluetooth hardware all Bluetooth changes
            // are ignored.
            if (canUseGeolocation) {
                onLocationStatusChanged(permissionManager.isLocationEnabled());
            }
        }
    }
}
