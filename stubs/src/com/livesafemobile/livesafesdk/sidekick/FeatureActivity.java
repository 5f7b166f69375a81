package com.livesafemobile.livesafesdk.sidekick;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.livesafemobile.livesafesdk.tip.ReportTipActivity;

/**
 * Stand-in for LiveSafe's SDK side-kick screens (not served): the feature asked for, under the
 * theme's action bar. Its content (the organization's resources, a safe walk's tracking) is LiveSafe's
 * servers', which are not rebuilt.
 */
public class FeatureActivity extends AppCompatActivity {

    static final String FEATURE = "feature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Feature feature = (Feature) getIntent().getSerializableExtra(FEATURE);
        ReportTipActivity.applyTheme(this, feature.getName());
        TextView text = new TextView(this);
        text.setText(feature.getName());
        setContentView(text);
    }
}
