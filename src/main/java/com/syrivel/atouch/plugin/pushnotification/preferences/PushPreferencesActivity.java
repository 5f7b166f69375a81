package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * The push notification sound and vibrate settings, opened from the settings screen.
 */
public class PushPreferencesActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PushPreferencesFragment()).commit();
    }
}
