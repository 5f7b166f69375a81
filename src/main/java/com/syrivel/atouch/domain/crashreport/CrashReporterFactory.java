package com.syrivel.atouch.domain.crashreport;

/**
 * Registered in META-INF/services so that a package-private CrashReporter can be built.
 */
public interface CrashReporterFactory {

    CrashReporter createCrashReporter();
}
