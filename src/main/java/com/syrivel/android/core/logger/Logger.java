/*
 * Every level method, with or without a throwable, ends in one android.util.Log call whose tag
 * comes from the source class. Only d is gated, by debugEnabled, which init sets from the
 * application's debuggable flag.
 */
package com.syrivel.android.core.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Application logger: one instance for the process, writing to logcat under the caller's class
 * name. Debug lines are written only by debuggable builds once {@link #init(Context)} has run.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();
    private static final String TAG = "Sherpa";

    /**
     * True until init runs, so debug lines logged before init are written whatever the build.
     */
    private boolean debugEnabled = true;

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void init(Context context) {
        debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void d(String message) {
        // With no source given, the tag is the simple name Logger.
        d(Logger.class, message);
    }

    public void d(Class<?> source, String message) {
        d(source, message, null);
    }

    public void d(Class<?> source, String message, Throwable throwable) {
        if (debugEnabled) {
            // String.valueOf turns a null message into the text null instead of failing.
            Log.d(tag(source), String.valueOf(message), throwable);
        }
    }

    public void i(Class<?> source, String message) {
        i(source, message, null);
    }

    public void i(Class<?> source, String message, Throwable throwable) {
        Log.i(tag(source), String.valueOf(message), throwable);
    }

    public void w(Class<?> source, String message) {
        w(source, message, null);
    }

    public void w(Class<?> source, String message, Throwable throwable) {
        Log.w(tag(source), String.valueOf(message), throwable);
    }

    public void e(Class<?> source, String message) {
        e(source, message, null);
    }

    public void e(Class<?> source, String message, Throwable throwable) {
        Log.e(tag(source), String.valueOf(message), throwable);
    }

    private static String tag(Class<?> source) {
        // A null source falls back to TAG.
        return source == null ? TAG : source.getSimpleName();
    }
}
