package com.syrivel.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.UUID;

public class StatisticHelper {

    /**
     * Starts a new statistics session: the events recorded from now on carry a new session id and
     * the network type of this moment ("WIFI", "MOBILE"..., "NONE" when offline).
     */
    @SuppressWarnings("deprecation")
    public static void setupStatistics(Context context) {
        ContainerPreferencesKt.setSessionIdPref(context, UUID.randomUUID().toString());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ContainerPreferencesKt.setInternetAccessTypePref(context, network != null && network.getTypeName() != null ? network.getTypeName() : "NONE");
    }
}
