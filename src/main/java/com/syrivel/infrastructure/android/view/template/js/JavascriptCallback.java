package com.syrivel.infrastructure.android.view.template.js;

/**
 * Hands a script back to the template page (TemplateWebView runs it in the page).
 */
public interface JavascriptCallback {

    void callback(String result);
}
