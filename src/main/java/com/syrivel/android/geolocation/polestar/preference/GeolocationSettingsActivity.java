package com.syrivel.android.geolocation.polestar.preference;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * The geolocation and beacon notification settings, opened from the settings screen's geolocation entry.
 */
public class GeolocationSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GeolocationSettingsFragment()).commit();
    }
}
