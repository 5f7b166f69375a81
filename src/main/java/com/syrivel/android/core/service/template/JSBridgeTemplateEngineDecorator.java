package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.js.action.JSActionHandler;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.squareup.otto.Subscribe;

/**
 * A template page's content with the JS bridge put in front of it, the bridge's handlers bound
 * to the web view. On the bus (the page view registers it) it resumes the web view when its page
 * comes back, and leaves the bus with the page.
 */
class JSBridgeTemplateEngineDecorator implements TemplatingEngine {

    private final TemplatingEngine engine;
    private final BaseWebView webView;

    JSBridgeTemplateEngineDecorator(TemplatingEngine engine, BaseWebView webView, TemplateDetail templateDetail) {
        this.engine = engine;
        this.webView = webView;
        WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(webView);
        JSActionHandler.registerHandlers(bridge, webView.getContext(), templateDetail);
    }

    @Override
    public String generateContent(Context context) {
        return WebViewJavascriptBridge.SCRIPT + engine.generateContent(context);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (webView.isShownIn(event.getViewGroup())) {
            webView.resume();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (webView.isShownIn(event.getViewGroup())) {
            BaseEventBus.unregister(this);
            BaseEventBus.unregister(webView);
        }
    }
}
