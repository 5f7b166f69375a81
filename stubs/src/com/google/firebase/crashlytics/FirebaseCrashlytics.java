/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics is not served): a
 * non-fatal report is kept in memory for the life of the process and written to the log instead
 * of being sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
        Log.e("FirebaseCrashlytics", "non-fatal report", throwable);
    }

    /**
     * The reports recorded so far, oldest first.
     */
    public List<Throwable> getRecordedExceptions() {
        return recordedExceptions;
    }
}
