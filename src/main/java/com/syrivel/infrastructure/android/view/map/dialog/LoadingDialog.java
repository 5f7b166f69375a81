/*
 * Wraps an indeterminate platform progress dialog that is created anew on each show(). When the
 * user cancels it, the handler is told; dismiss() closes the latest dialog without calling the
 * handler, because a cancel listener fires only on a cancel.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;

/**
 * A waiting message; the user may cancel it (back), which tells the handler.
 */
public class LoadingDialog implements ProgressDialog {

    private final Context context;
    private final String message;
    private final DismissDialogHandler dismissDialogHandler;
    /**
     * Null until the first show(); each show() replaces it, so dismiss() reaches only the most
     * recently shown dialog.
     */
    private android.app.ProgressDialog dialog;

    public LoadingDialog(Context context, String message, DismissDialogHandler dismissDialogHandler) {
        this.context = context;
        this.message = message;
        this.dismissDialogHandler = dismissDialogHandler;
    }

    @Override
    public void show() {
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Runs only on a user cancel, not when dismiss() closes the dialog.
                dismissDialogHandler.onDismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Makes dismiss() before show() a no-op.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
