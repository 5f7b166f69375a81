/*
 * Implements the CrashReporter contract with Firebase Crashlytics: starting a report does nothing,
 * and each exception passed in is recorded as a non-fatal Crashlytics event.
 */
package com.syrivel.android.crashreporter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrivel.atouch.domain.crashreport.CrashReporter;

class CrashlyticsReporter implements CrashReporter {
    @Override
    public void startCrashReport(Context context) {
    }

    @Override
    public void sendExceptionCrashReport(Context context, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
