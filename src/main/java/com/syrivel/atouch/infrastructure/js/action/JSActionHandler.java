/*
 * Base for the template pages' JS bridge handlers. It keeps the context passed at construction for
 * subclasses. registerHandlers binds the named handlers to a given bridge.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * A handler of the template pages' JS bridge (WebViewJavascriptBridge.callHandler(name, ...)).
 */
public abstract class JSActionHandler implements WebViewJavascriptBridge.WVJBHandler {

    private final Context context;

    protected JSActionHandler(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The handlers of a template page: "getConfiguration".
     */
    public static void registerHandlers(WebViewJavascriptBridge bridge, Context context, TemplateDetail templateDetail) {
        // The template detail goes to a new GetConfigurationAction for this bridge, which answers
        // the calls named getConfiguration.
        bridge.registerHandler("getConfiguration", new GetConfigurationAction(context, templateDetail));
    }
}
