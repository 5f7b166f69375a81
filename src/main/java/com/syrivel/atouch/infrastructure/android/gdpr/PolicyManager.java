package com.syrivel.atouch.infrastructure.android.gdpr;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;

/**
 * The data policy: whether consent is asked, whether the consent screen has been shown, and the
 * user's answer about statistics. The answers are kept in the global preferences, so they hold for
 * every edition. Statistics are refused until the user allows them.
 */
public final class PolicyManager {

    private static final String POLICY_DISPLAYED = "policy_displayed";
    private static final String POLICY_PERMISSION_STATS = "policy_permission_stats";

    private PolicyManager() {
    }

    /**
     * The edition's "policy_enabled", or the app's default (R.bool.policy_enabled) when the edition
     * does not say, or before any edition is open (consent at the first launch).
     */
    public static boolean isPolicyOn(Context context) {
        String editionPolicy = ContainerResources.getString(context, "policy_enabled");
        return editionPolicy.isEmpty() ? context.getResources().getBoolean(R.bool.policy_enabled) : "true".equals(editionPolicy);
    }

    public static boolean shouldDisplayPolicy(Context context) {
        return isPolicyOn(context) && !ContainerPreferencesKt.globalPreference(context).getBoolean(POLICY_DISPLAYED, false);
    }

    public static void setHasBeenDisplayed(Context context) {
        ContainerPreferencesKt.globalPreference(context).edit().putBoolean(POLICY_DISPLAYED, true).apply();
    }

    public static boolean hasPermissionStats(Context context) {
        return ContainerPreferencesKt.globalPreference(context).getBoolean(POLICY_PERMISSION_STATS, false);
    }

    public static void setPermissionStats(Context context, boolean permission) {
        ContainerPreferencesKt.globalPreference(context).edit().putBoolean(POLICY_PERMISSION_STATS, permission).apply();
    }

    /**
     * Without a policy, statistics are always sent.
     */
    public static boolean canSendStats(Context context) {
        return !isPolicyOn(context) || hasPermissionStats(context);
    }
}
