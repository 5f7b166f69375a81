/*
 * Builds a platform alert with the given title and message and two buttons that use the system OK
 * and Cancel labels. Each button calls its own method on the handler. Nothing is built until
 * show(), and each call to show() makes a new dialog from the stored values.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * A question with OK and Cancel, each told to the handler.
 */
public class OkCancelDialog implements Dialog {

    private final Context context;
    private final String title;
    private final String message;
    private final OkCancelDialogHandler handler;

    /**
     * The values are only stored here; title and message can be changed only by creating a new
     * instance.
     */
    public OkCancelDialog(Context context, String title, String message, OkCancelDialogHandler handler) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void show() {
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The id argument is ignored; the listener attached to this button alone
                        // decides that onOk runs.
                        handler.onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This listener is bound to the negative button, so only a Cancel tap
                        // reaches onCancel.
                        handler.onCancel();
                    }
                })
                .create().show();
    }
}
