package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's toasts; callers show them. An info toast may lead its message with an icon
 * glyph given as a string resource.
 */
public final class Toaster {

    private Toaster() {
    }

    public static Toast newInfoToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast newInfoToast(Context context, String message, int iconResourceId) {
        return newInfoToast(context, context.getString(iconResourceId) + " " + message);
    }

    public static Toast newFailedMessage(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }
}
