/*
 * Shows a push message in an alert dialog, titled with the app name, on a window without a title
 * bar. The message, smart action and button title come from the extras that
 * Client.showNotificationDialog sets. The close button only ends the activity. A positive button
 * appears only for a real smart action; it broadcasts the action's navigation intent, or opens a
 * universal link when no such intent exists.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class PopupMessageDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set on the window, which is why it follows super.onCreate
        // directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        final String smartAction = intent.getStringExtra(Client.INTENT_SMART_ACTION_NAME);
        String message = intent.getStringExtra(Client.INTENT_MESSAGE_TEXT);
        final String smartActionTitle = intent.getStringExtra(Client.INTENT_BUTTON_TEXT);

        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(message).setTitle(getString(R.string.app_name)).setNegativeButton(
                ContainerResources.getLocalizedString(this, "close"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity exists only to host this dialog, so closing the dialog also
                        // finishes the activity.
                        finish();
                    }
                }
        );
        // Without a smart action, or with the NO_SMART_ACTION sentinel, only the close button is
        // shown.
        if (smartAction != null && !smartAction.equals(Client.NO_SMART_ACTION)) {
            builder.setPositiveButton(
                    StringUtils.isNullOrEmpty(smartActionTitle) ? ContainerResources.getLocalizedString(this, "continueButton") : smartActionTitle,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, getApplicationContext());
                            // A null intent means the factory did not turn the action into a
                            // broadcast, so it is treated as a universal link instead.
                            if (intent != null) {
                                sendBroadcast(intent);
                            } else {
                                // For example, "x/doNothing" becomes "x/openPage/mainMenu", so the
                                // link still opens a page; replace swaps every occurrence of
                                // "doNothing", not just the ending.
                                String smartActionWithFallbackPage = smartAction.endsWith("doNothing") ?
                                        smartAction.replace("doNothing", "openPage/mainMenu") :
                                        smartAction;
                                intent = NavigationIntentFactory.newUniversalLinkIntent(smartActionWithFallbackPage, getApplicationContext());
                                startActivity(intent);
                            }
                            // Both branches end the activity so it does not stay open behind the
                            // navigation.
                            finish();
                        }
                    }
            );
        }
        builder.create().show();
    }
}
