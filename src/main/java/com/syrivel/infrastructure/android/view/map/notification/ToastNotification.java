/*
 * Shows a fixed message as a long-duration Android toast on the given context; each show() call
 * makes and shows a new toast.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.domain.map.notification.VisualNotification;

/**
 * A short message that goes away by itself.
 */
public class ToastNotification implements VisualNotification {

    private final Context context;
    private final String message;

    public ToastNotification(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void show() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
