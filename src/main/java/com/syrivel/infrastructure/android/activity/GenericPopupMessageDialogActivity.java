package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * A message dialog for any caller. Extras: "message"; "title" (else the app name); "button_no",
 * the closing button (else the localized "close"); "smart_action_name", run by a "button_yes"
 * button (else the localized "continueButton") that is shown only with it.
 */
public class GenericPopupMessageDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        final String smartAction = intent.getStringExtra("smart_action_name");

        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(textOr(intent.getStringExtra("title"), getString(R.string.app_name)))
                .setMessage(intent.getStringExtra("message"))
                .setNegativeButton(textOr(intent.getStringExtra("button_no"), ContainerResources.getLocalizedString(this, "close")),
                        (dialog, which) -> finish());
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            builder.setPositiveButton(textOr(intent.getStringExtra("button_yes"), ContainerResources.getLocalizedString(this, "continueButton")),
                    (dialog, which) -> {
                        // Smart actions are broadcast; http(s) links open as universal links.
                        Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, getApplicationContext());
                        if (smartActionIntent != null) {
                            sendBroadcast(smartActionIntent);
                        } else {
                            startActivity(NavigationIntentFactory.newUniversalLinkIntent(smartAction, getApplicationContext()));
                        }
                        finish();
                    });
        }
        builder.create().show();
    }

    private static String textOr(String text, String fallback) {
        return StringUtils.isNullOrEmpty(text) ? fallback : text;
    }
}
