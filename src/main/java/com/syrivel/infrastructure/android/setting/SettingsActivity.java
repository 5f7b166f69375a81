/*
 * Shows SettingsFragment as the whole content of the screen.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

/**
 * The settings screen (smart action showsettings).
 */
public class SettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace drops any fragment restored into the content view, so a recreated screen shows
        // one new fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
