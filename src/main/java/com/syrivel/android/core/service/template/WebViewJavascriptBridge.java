package com.syrivel.android.core.service.template;

import android.webkit.WebView;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The named-handler bridge of a template page. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, function (answer) {...})} (script of
 * {@link #SCRIPT}); the handler registered under that name answers through its callback, and the
 * answer (JSON) goes back to the page's function.
 */
public class WebViewJavascriptBridge {

    static final String INTERFACE_NAME = "WebViewJavascriptBridgeAndroid";

    /**
     * Put into the page before its own scripts.
     */
    static final String SCRIPT = "<script>window.WebViewJavascriptBridge = (function () {"
            + "var callbacks = {}, next = 0;"
            + "return {callHandler: function (name, data, callback) {"
            + "var id = 'cb' + (next++); callbacks[id] = callback;"
            + "WebViewJavascriptBridgeAndroid.callHandler(name, JSON.stringify(data === undefined ? null : data), id);},"
            + "_answer: function (id, answer) { var callback = callbacks[id]; delete callbacks[id];"
            + "if (callback) { callback(answer); } }};})();</script>";

    public enum ErrorCode {
        USER_ERROR,
        INTERNAL_ERROR
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void handle(Object data, WVJBResponseCallback callback);
    }

    private final WebView webView;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * {"error": {"code": code, "message": message}}.
     */
    public static Object createErrorData(ErrorCode code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code.name()).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by the page on a binder thread; the handler runs there, the answer is given to the
     * page on the main thread.
     */
    @android.webkit.JavascriptInterface
    public void callHandler(String name, String data, final String callbackId) {
        WVJBHandler handler = handlers.get(name);
        WVJBResponseCallback callback = answer -> ATouchMainLooper.runOnUiHandler(() -> webView.evaluateJavascript(
                "WebViewJavascriptBridge._answer('" + callbackId + "', " + toJson(answer) + ");", null));
        if (handler == null) {
            Logger.getLogger().w(WebViewJavascriptBridge.class, "No bridge handler " + name);
            callback.callback(createErrorData(ErrorCode.INTERNAL_ERROR, "No handler " + name));
            return;
        }
        try {
            handler.handle(data == null ? null : new org.json.JSONTokener(data).nextValue(), callback);
        } catch (JSONException e) {
            callback.callback(createErrorData(ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    private static String toJson(Object answer) {
        if (answer == null) {
            return "null";
        }
        return answer instanceof JSONObject || answer instanceof org.json.JSONArray ? answer.toString() : JSONObject.quote(answer.toString());
    }
}
