/*
 * Shows a modal alert dialog with a title, a message and one positive button, and reports the
 * press to a NotificationHandler. Nothing is shown until show() is called, and each call builds a
 * new dialog through DialogBuilderFactory.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

public class ButtonNotification implements VisualNotification {

    private Context context;

    private String caption;
    private String message;
    /**
     * String resource ID for the button label, passed unchanged to setPositiveButton.
     */
    private int buttonMessageID;
    private NotificationHandler resultHandler;


    public ButtonNotification(Context context, String caption, String message, int buttonMessageID, NotificationHandler resultHandler) {
        this.context = context;
        this.message = message;
        this.buttonMessageID = buttonMessageID;
        this.resultHandler = resultHandler;
        this.caption = caption;
    }

    @Override
    public void show() {
        // setCancelable(false) stops back-press and outside-touch dismissal, so the handler is
        // told of the dialog's end through the button press.
        DialogBuilderFactory.newAlertDialogBuilder(context).
                setMessage(message).
                setTitle(caption).
                setCancelable(false).
                setPositiveButton(buttonMessageID, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resultHandler.onNotificationDone();
                    }
                }).
                create().show();
    }

}
