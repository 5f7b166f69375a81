/*
 * Connects a web page's file inputs, console and load progress to the app. A file input opens a
 * content picker through the hosting ComponentActivity's result registry, and the chosen URIs go
 * back to the page's callback. Console messages go to JavaScriptLogger, and full progress closes
 * the loading dialog of the BaseWebView given to the constructor.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Chrome client of the app's web views: a form's file field opens the system's file picker (of the
 * field's first accepted type), the page's console goes to the log (JavaScriptLogger), and the
 * loading dialog closes when the page is loaded.
 */
public class FileChooserWebChromeClient extends WebChromeClient {

    private final Context context;
    private final BaseWebView webView;

    public FileChooserWebChromeClient(Context context, BaseWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Only a ComponentActivity has a result registry; returning false leaves the file request
        // unhandled by this client.
        if (!(context instanceof ComponentActivity)) {
            return false;
        }
        String[] types = params.getAcceptTypes();
        String type = types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*";
        // The result lambda needs the launcher that register has not yet returned, so it reads it
        // from this holder; unregistering on each result frees the "file_chooser" key for the next
        // chooser.
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) context).getActivityResultRegistry().register("file_chooser",
                new ActivityResultContracts.GetMultipleContents(), uris -> {
                    launcher.get().unregister();
                    filePathCallback.onReceiveValue(uris.toArray(new Uri[0]));
                }));
        launcher.get().launch(type);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            webView.dismissProgressDialog();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        JavaScriptLogger.log(message);
        return true;
    }
}
