/*
 * Settings screen for PoleStar geolocation and beacon options, built from an XML resource.
 * onCreatePreferences loads the screen and then initPreferenceStates fills the shared fields: the
 * dev-mode click threshold, the geolocation category and a PermissionManager. Those fields must be
 * set before the init methods run, because the methods read them. Each toggle is seeded from the
 * edition preferences and writes its checked state back on click. The version entry shows the app
 * and geolocation database versions; tapped repeatedly, it switches a geolocation dev mode on and
 * off, shown by a "!" after the category title.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

public class GeolocationSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Click threshold read from an integer resource in initPreferenceStates; it is zero until
     * then.
     */
    private int MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE;
    private PreferenceCategory geolocPreferenceCategory;
    private PermissionManager permissionManager;

    /**
     * State of the version entry's taps. Below the threshold it counts taps; equal to it, the next
     * tap enables dev mode; above it, the next tap disables dev mode.
     */
    private int devModeActivationClickCounter;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.polestar_preference_screen);
        // Must run after the resource is added, since it looks up preferences that the XML
        // defines.
        initPreferenceStates();
    }

    private void initPreferenceStates() {
        MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE = getResources().getInteger(R.integer.polestar_geolocation_dev_mode_clicks);
        geolocPreferenceCategory = findPreference(getString(R.string.polestar_geolocation_category_key));
        geolocPreferenceCategory.setTitle(ContainerResources.getLocalizedString(getContext(), "polestar_geolocation_preference_title"));
        permissionManager = PermissionManager.newInstance(getActivity());

        // Relies on geolocPreferenceCategory, which is assigned just above.
        updateGeolocationDevModeStatus();
        initBeaconPreference();
        initEnabledPreference();
        initProblemsPreference();
        initVersionPreference();
    }

    private void initBeaconPreference() {
        PreferenceCategory beaconPreferenceCategory =
                findPreference(getString(R.string.polestar_beacon_category_key));
        // If the XML has no beacon category nothing is done. Inside the block, the two toggles are
        // looked up without null checks.
        if (beaconPreferenceCategory != null) {
            beaconPreferenceCategory.setTitle(ContainerResources.getLocalizedString(getContext(), "polestar_beacon_category_title"));
            if (PermissionManager.checkFeatureIncluded(this.getActivity(), PermissionManager.IncludedFeatures.BEACONS)) {
                final String BEACON_NOTIFICATION_PREF_KEY = getString(R.string.polestar_beacon_preference_enable_key);
                TwoStatePreference beaconEnabledPreference = findPreference(BEACON_NOTIFICATION_PREF_KEY);

                beaconEnabledPreference.setTitle(ContainerResources.getLocalizedString(getContext(), "polestar_beacon_preference_enable_title"));
                boolean beaconNotificationEnabled = ContainerPreferencesKt.editionPreference(getContext())
                        .getBoolean(BEACON_NOTIFICATION_PREF_KEY, true);
                beaconEnabledPreference.setChecked(beaconNotificationEnabled);
                // Writes the value back right away, so the default true is stored even if the user
                // never taps.
                ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(BEACON_NOTIFICATION_PREF_KEY, beaconNotificationEnabled).apply();

                // The toggle flips before this listener runs, so isChecked already gives the new
                // state. Returning false lets default click handling continue.
                beaconEnabledPreference.setOnPreferenceClickListener(preference -> {
                    ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(BEACON_NOTIFICATION_PREF_KEY, beaconEnabledPreference.isChecked()).apply();
                    return false;
                });

                // The repeatable flag is stored under this literal key, separate from the resource
                // key used to find its toggle.
                final String BEACON_NOTIFICATION_REPEATABLE_KEY = "BEACON_NOTIFICATION_REPEATABLE";
                TwoStatePreference beaconNotificationRepeatablePreference = findPreference(getString(R.string.polestar_beacon_preference_repeatable_key));

                beaconNotificationRepeatablePreference.setTitle(ContainerResources.getLocalizedString(getContext(), "polestar_beacon_preference_repeatable_title"));
                beaconNotificationRepeatablePreference.setSummary(ContainerResources.getLocalizedString(getContext(), "polestar_beacon_preference_repeatable_summary"));
                boolean beaconNotificationRepeatableEnabled = ContainerPreferencesKt.editionPreference(getContext())
                        .getBoolean(BEACON_NOTIFICATION_REPEATABLE_KEY, false);
                beaconNotificationRepeatablePreference.setChecked(beaconNotificationRepeatableEnabled);
                ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(BEACON_NOTIFICATION_REPEATABLE_KEY, beaconNotificationRepeatableEnabled).apply();

                beaconNotificationRepeatablePreference.setOnPreferenceClickListener(preference -> {
                    ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(BEACON_NOTIFICATION_REPEATABLE_KEY, beaconNotificationRepeatablePreference.isChecked()).apply();
                    return false;
                });
            } else {
                // When beacons are not an included feature, the whole category is removed from the
                // screen.
                getPreferenceScreen().removePreference(beaconPreferenceCategory);
            }
        }
    }

    private void initEnabledPreference() {
        final String GEOLOCATION_ACTIVATED = getString(R.string.polestar_geolocation_preference_enable_key);
        TwoStatePreference geolocationEnabledPreference = findPreference(GEOLOCATION_ACTIVATED);
        if (geolocationEnabledPreference != null) {
            // Defaults to true for display, and the key is written only on click, so the box can
            // show checked while the stored key is still unset.
            boolean geolocationEnabled = ContainerPreferencesKt.editionPreference(getContext()).getBoolean(GEOLOCATION_ACTIVATED, true);
            geolocationEnabledPreference.setChecked(geolocationEnabled);

            geolocationEnabledPreference.setOnPreferenceClickListener(preference -> {
                // The XML entry must be a CheckBoxPreference for this cast to succeed.
                boolean enable = ((CheckBoxPreference) preference).isChecked();
                ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(GEOLOCATION_ACTIVATED, enable).apply();
                return false;
            });
        }
    }

    private void initProblemsPreference() {
        FragmentActivity activity = getActivity();
        Preference problemPreference = findPreference(getString(R.string.polestar_preference_problem_dates_key));
        if (problemPreference != null) {
            problemPreference.setTitle(ContainerResources.getLocalizedString(activity, "polestar_preference_problem_title"));
            problemPreference.setSummary(ContainerResources.getLocalizedString(activity, "polestar_preference_problem_sdk_title"));
            // In live mode the problem entry is hidden. Otherwise its summary is rebuilt from
            // today's date and the feature's date range.
            if (permissionManager.isShowLive()) {
                geolocPreferenceCategory.removePreference(problemPreference);
            } else {
                // Index 0 is used as the start and index 1 as the end, so the array must hold at
                // least two dates.
                Date[] showDates = PermissionManager.getShowDates(activity);

                String currentDateString = DateUtils.formatShortDayShortMonthYear(activity, new Date());
                String startLocationFeatureDateString = DateUtils.formatShortDayShortMonthYear(activity, showDates[0]);
                String endLocationFeatureDateString = DateUtils.formatShortDayShortMonthYear(activity, showDates[1]);

                // Three values are passed in order: today, start date, end date.
                String issueSummary = String.format(ContainerResources.getLocalizedString(activity, "polestar_preference_problem_summary"),
                        currentDateString, startLocationFeatureDateString, endLocationFeatureDateString);

                problemPreference.setSummary(issueSummary);
            }
        }
    }

    private void initVersionPreference() {
        String PREF_KEY_VERSION = getString(R.string.polestar_preference_version_key);
        Preference versionPreference = findPreference(PREF_KEY_VERSION);

        if (versionPreference != null) {
            versionPreference.setTitle(ContainerResources.getLocalizedString(getContext(), "preference_version_title"));
            // The version string is read from the edition preference under the same key as this
            // entry, and is empty when unset.
            String appVersionCode = ContainerPreferencesKt.editionPreference(getContext()).getString(PREF_KEY_VERSION, "");
            String versionSummary = String.format(ContainerResources.getLocalizedString(getContext(), "polestar_preference_version_summary"),
                    appVersionCode, readIntegerFromDatabase(getContext()));
            versionPreference.setSummary(versionSummary);
            // Example with a threshold of 5: taps 1 to 4 raise the counter to 5, tap 5 enables dev
            // mode and sets it to 6, and tap 6 disables dev mode and resets it to 1.
            devModeActivationClickCounter = 1;

            if (PermissionManager.isGeolocationDevMode(getContext())) {
                // Already in dev mode, so the counter starts above the threshold and the next tap
                // disables it.
                devModeActivationClickCounter = MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE + 1;
            }

            versionPreference.setOnPreferenceClickListener(preference -> {
                if (devModeActivationClickCounter < MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                    devModeActivationClickCounter++;
                } else if (devModeActivationClickCounter == MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                    permissionManager.enableGeolocationDevMode(true);
                    updateGeolocationDevModeStatus();
                    devModeActivationClickCounter++;
                } else if (devModeActivationClickCounter > MAX_CLICKS_TO_ENABLE_GEOLOC_DEV_MODE) {
                    permissionManager.enableGeolocationDevMode(false);
                    updateGeolocationDevModeStatus();
                    devModeActivationClickCounter = 1;
                }
                return false;
            });
        }
    }

    /**
     * Geolocation database version
     *
     * @return the version, or -1 if it can't be read
     */
    public static int readIntegerFromDatabase(Context context) {
        // The value stays -1 when the query throws or its text is not a number, since parseInt
        // then throws and the catch below swallows it.
        int version = -1;
        try {
            String resultString = SQLiteQueryFactory
                    .buildShowDataQuery(context, R.string.sql_req_get_polestar_pdb_version)
                    .execForString("");

            version = Integer.parseInt(resultString);
        } catch (Exception e) {
            // silently fail - version stays -1
        }
        return version;
    }

    private void updateGeolocationDevModeStatus() {
        // The title is reset first so that repeated calls never stack "!" characters; dev mode
        // then appends exactly one.
        geolocPreferenceCategory.setTitle(ContainerResources.getLocalizedString(getContext(), "polestar_geolocation_preference_title"));
        if (PermissionManager.isGeolocationDevMode(getContext())) {
            geolocPreferenceCategory.setTitle(geolocPreferenceCategory.getTitle() + "!");
        }
    }
}
