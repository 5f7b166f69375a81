package com.livesafemobile.livesafesdk.sidekick;

import android.content.Context;

import com.livesafemobile.livesafesdk.common.Result;

/**
 * Stand-in for LiveSafe's SDK feature launcher (not served). The organization's resources and safe
 * walk are content and tracking of LiveSafe's servers, which are not rebuilt: starting one reports
 * that through onError.
 */
public class LiveSafeFeatureManager {

    public static void start(LiveSafeFeature feature, Result<Throwable> onError, Context context) {
        onError.call(new UnsupportedOperationException(feature.feature + " needs LiveSafe's servers"));
    }
}
