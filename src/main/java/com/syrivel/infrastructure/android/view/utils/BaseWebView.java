package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.webkit.WebView;

import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

/**
 * Base of the app's web views.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    /**
     * Empties the web views' shared cache, so templates no longer load scripts and styles of
     * files an update replaced. Runs on the main thread, from any thread.
     */
    public static void cleanJSTemplateWebViewCache(Context context) {
        Context applicationContext = context.getApplicationContext();
        ATouchMainLooper.runOnUiHandler(() -> new WebView(applicationContext).clearCache(true));
    }
}
