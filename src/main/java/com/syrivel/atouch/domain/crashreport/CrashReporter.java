package com.syrivel.atouch.domain.crashreport;

import android.content.Context;

/**
 * Plugin that reports crashes and caught exceptions; built through a CrashReporterFactory.
 */
public interface CrashReporter {

    void startCrashReport(Context context);

    void sendExceptionCrashReport(Context context, Throwable e);
}
