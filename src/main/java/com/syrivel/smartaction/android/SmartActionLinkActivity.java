package com.syrivel.smartaction.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry point of the edition's universal links (http/https of its host, see the manifest) and of
 * links in its scheme opened from outside the app: runs them as smart actions, without a screen
 * of its own.
 */
public class SmartActionLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SmartActionReceiver().onReceive(getApplicationContext(), getIntent());
        finish();
    }
}
