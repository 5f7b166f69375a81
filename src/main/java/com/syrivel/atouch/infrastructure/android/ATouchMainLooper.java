package com.syrivel.atouch.infrastructure.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread from any thread.
 */
public final class ATouchMainLooper {

    private ATouchMainLooper() {
    }

    public static void runOnUiHandler(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUiHandlerDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
