/*
 * Base activity for settings screens. It applies the preference theme and styles the action bar
 * with a localized title, a "ton6" background colour and an up arrow that closes the screen.
 */
package com.syrivel.infrastructure.android.setting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;

public class BaseSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and action bar are created
        // with it.
        setTheme(R.style.SherpaPreferenceActivity);

        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();
        // The action bar is null when the theme provides none, and then no styling is done.
        if (actionBar != null) {
            actionBar.setTitle(ContainerResources.getLocalizedString(this, "settings"));
            actionBar.setBackgroundDrawable(new ColorDrawable(ContainerResources.getColor(this, "ton6")));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes this activity instead of navigating to a declared parent.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
