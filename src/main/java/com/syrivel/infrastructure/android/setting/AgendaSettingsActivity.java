package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

/**
 * The agenda reminder settings, opened from the settings screen.
 */
public class AgendaSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AgendaSettingsFragment()).commit();
    }
}
