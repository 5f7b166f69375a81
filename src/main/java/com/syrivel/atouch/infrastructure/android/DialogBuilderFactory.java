/*
 * Shows at most one error dialog at a time: the dialog is kept in a static field from its creation
 * until it is dismissed, and while it is set, further calls to showErrorDialog do nothing. The
 * dialog offers a dismiss button and a button that copies the plain message to the clipboard,
 * while the dialog body shows a formatted version.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;

public class DialogBuilderFactory {
    private static AlertDialog errorDialog;

    /**
     * Builders made here start non-cancelable, using the device's default theme; callers that want
     * back-button dismissal must call setCancelable(true) themselves, as showErrorDialog does.
     */
    public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(context));
        builder.setCancelable(false);
        return builder;
    }
    
    public static void showErrorDialog(final Context context, final String dialogTitle,
            final String originalMessageToCopy,
            final Spanned formattedMessageForDialog) {
        if (errorDialog == null) {
            AlertDialog.Builder dialogBuilder = newAlertDialogBuilder(context)
                    .setTitle(dialogTitle)
                    .setMessage(formattedMessageForDialog)
                    .setCancelable(true)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            // Clearing the field on dismiss lets the next error open a new dialog.
                            errorDialog = null;
                        }
                    })
                    .setPositiveButton(ContainerResources.getLocalizedString(context, "dismiss"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Copy to clipboard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the unformatted message, labelled with the title, rather than
                            // the styled text the dialog shows.
                            ClipData clip = ClipData.newPlainText(dialogTitle, originalMessageToCopy);
                            clipboard.setPrimaryClip(clip);
                        }
                    });

            // Created and shown on the UI handler, so callers may be on any thread. Checked again
            // there, as another report may have shown its dialog since the check above.
            ATouchMainLooper.runOnUiHandler(() -> {
                if (errorDialog == null) {
                    errorDialog = dialogBuilder.create();
                    errorDialog.show();
                }
            });
        }
    }
}
