/*
 * Supplies the app's crash reporter: each call builds a new CrashlyticsReporter, and the factory
 * keeps no state of its own.
 */
package com.syrivel.android.crashreporter;

import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;

/**
 * The registered CrashReporterFactory (META-INF/services): builds the package-private
 * CrashlyticsReporter.
 */
public class CrashlyticsReporterFactory implements CrashReporterFactory {

    @Override
    public CrashReporter createCrashReporter() {
        return new CrashlyticsReporter();
    }
}
