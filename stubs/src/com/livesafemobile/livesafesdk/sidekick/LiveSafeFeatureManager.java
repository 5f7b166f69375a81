package com.livesafemobile.livesafesdk.sidekick;

import android.content.Context;
import android.content.Intent;

import com.livesafemobile.livesafesdk.common.Result;

/**
 * Stand-in for LiveSafe's SDK feature launcher (not served): opens the plain local screen of the
 * feature asked for (FeatureActivity).
 */
public class LiveSafeFeatureManager {

    public static void start(LiveSafeFeature feature, Result<Throwable> onError, Context context) {
        context.startActivity(new Intent(context, FeatureActivity.class).putExtra(FeatureActivity.FEATURE, feature.feature)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
