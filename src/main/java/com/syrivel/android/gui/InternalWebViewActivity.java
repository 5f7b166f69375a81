/*
 * Builds a JavaScript-enabled WebView in code and makes it the whole content view; loadTarget()
 * then reads the URL from the launching intent and loads it. Subclasses override loadTarget() to
 * change how the page is loaded.
 */
package com.syrivel.android.gui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the URL of the "targetParameterValue" extra; its links open in place, Back goes back
 * through them before it leaves.
 */
public class InternalWebViewActivity extends AppCompatActivity {

    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        loadTarget();
    }

    protected void loadTarget() {
        String url = getIntent().getStringExtra("targetParameterValue");
        setTitle(url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
