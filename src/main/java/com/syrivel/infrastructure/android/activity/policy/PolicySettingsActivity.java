/*
 * Hosts PolicySettingsFragment inside a settings screen that has a localized title and a footer
 * text whose links respond to taps.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

public class PolicySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ContainerResources.getLocalizedString(this, "policy_settings_title"));
        }
        setContentView(R.layout.policy_setting_activity);

        TextView link = findViewById(R.id.policy_text_footer);
        // Without LinkMovementMethod, links in the footer text would show but would not respond to
        // taps.
        link.setMovementMethod(LinkMovementMethod.getInstance());

        // replace puts a new fragment into the policy_content container each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.policy_content, new PolicySettingsFragment()).commit();
    }
}
