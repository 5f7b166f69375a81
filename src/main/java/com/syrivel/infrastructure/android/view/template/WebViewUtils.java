/*
 * Runs a script string in a WebView through evaluateJavascript and discards the value the script
 * returns.
 */
package com.syrivel.infrastructure.android.view.template;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewUtils {

    public static void injectJS(WebView webView, String jsContent) {
        loadJSKitkatAndNewer(webView, jsContent);
    }

    private static void loadJSKitkatAndNewer(WebView webView, String content) {
        // The callback is empty, so the script's result is dropped; evaluateJavascript must be
        // called on the WebView's UI thread.
        webView.evaluateJavascript(content, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }
}
