/*
 * Writes the OS release first, then the app's versionName and versionCode from the package
 * manager, all as text in container preferences. If the package info is missing, it only logs, and
 * the version preferences keep whatever they held before.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.syrivel.android.core.container.ContainerPreferencesKt;

/**
 * Run at each edition init: stores the application and device versions that every statistic
 * event carries (DatabaseWriterStatisticsService.buildEventFromIntent).
 */
public class InitStatisticsPreferencesStartupTask {

    @SuppressWarnings("deprecation")
    public void run(Context context) {
        // Stored before the lookup, so the OS version is saved even when the package info cannot
        // be found.
        ContainerPreferencesKt.setDeviceOsPref(context, Build.VERSION.RELEASE);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null".
            ContainerPreferencesKt.setApplicationVersionName(context, String.valueOf(packageInfo.versionName));
            // versionCode is deprecated on newer API levels, hence the suppression; an int such as
            // 42 is stored as "42".
            ContainerPreferencesKt.setApplicationVersionCode(context, String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(getClass().getSimpleName(), "No package info: " + e.getMessage());
        }
    }
}
