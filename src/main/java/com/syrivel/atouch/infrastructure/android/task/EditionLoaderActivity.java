/*
 * Opens OnboardingActivity and waits for it to return, then opens HomeActivity, hands the
 * passed-on DecoratedIntent to processIntent and finishes. Each result with the matching request
 * code moves one step along the list.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.ArrayList;
import java.util.List;

public class EditionLoaderActivity extends AppCompatActivity {
    /**
     * Order matters: entries are removed from the front, and the last entry is started without
     * waiting for a result.
     */
    private final List<Class> startupActivities = new ArrayList<Class>() {{
        add(OnboardingActivity.class);
        add(HomeActivity.class);
    }};
    DecoratedIntent decoratedIntent;
    private static final int STARTUP_EDITION_FINISHED_REQUEST_CODE = 3653;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        setTheme(R.style.Theme_SherpaCore_AppCompat);
        super.onStart();
    }

    private void start() {
        decoratedIntent = getIntent().getParcelableExtra(DecoratedIntent.class.toString());
        showStartupScreen();
    }

    private void showStartupScreen() {
        //Start next activity from the list
        Class nextActivity = startupActivities.size() == 0 ? HomeActivity.class : startupActivities.remove(0);
        Intent intent = new Intent(EditionLoaderActivity.this, nextActivity);

        if (startupActivities.size() == 0) {
            startActivity(intent);
            // The decorated intent is not attached to the Home intent as an extra. It is processed
            // here after HomeActivity is started, and this step is skipped when the launcher sent
            // none.
            if (decoratedIntent != null)
                decoratedIntent.processIntent(this);
            finish();
        } else
            startActivityForResult(intent, STARTUP_EDITION_FINISHED_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == STARTUP_EDITION_FINISHED_REQUEST_CODE) {
            showStartupScreen();
        }
    }
}
