/*
 * Sends web pages' console output to the app Logger, errors at error level and the rest at debug.
 * It also installs a window.onerror handler that turns uncaught script errors into console errors,
 * which the chrome client then logs here.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.syrivel.android.core.logger.Logger;

/**
 * The log of the web pages: their console messages, and their uncaught script errors (given to
 * the console by runJSLogger).
 */
public final class JavaScriptLogger {

    private static final String ERRORS_TO_CONSOLE = "window.onerror = function (message, source, line) {"
            + " console.error(message + ' (' + source + ':' + line + ')'); };";

    private JavaScriptLogger() {
    }

    public static void runJSLogger(WebView view, String url) {
        Logger.getLogger().d(JavaScriptLogger.class, "Page loaded: " + url);
        // A newly loaded page starts with a fresh window, so this must run after every load.
        view.evaluateJavascript(ERRORS_TO_CONSOLE, null);
    }

    static void log(ConsoleMessage message) {
        String text = "JS " + message.sourceId() + ":" + message.lineNumber() + " " + message.message();
        if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger.getLogger().e(JavaScriptLogger.class, text);
        } else {
            Logger.getLogger().d(JavaScriptLogger.class, text);
        }
    }
}
