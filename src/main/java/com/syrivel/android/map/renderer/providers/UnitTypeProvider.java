package com.syrivel.android.map.renderer.providers;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.Locale;

/**
 * The user's distance unit (meters or feet), kept in the edition preferences; by default feet in
 * the United States, meters elsewhere.
 */
public class UnitTypeProvider {

    private static final String UNIT_TYPE_METRIC = "MAP_UNIT_TYPE_METRIC";
    private static final float FEET_PER_METER = 3.28084f;

    public static boolean unitTypeIsMetric(Context context) {
        return ContainerPreferencesKt.editionPreference(context).getBoolean(UNIT_TYPE_METRIC, !Locale.US.getCountry().equals(Locale.getDefault().getCountry()));
    }

    public static void setUserUnitType(Context context, boolean metric) {
        ContainerPreferencesKt.editionPreference(context).edit().putBoolean(UNIT_TYPE_METRIC, metric).apply();
    }

    /**
     * For example "12 m", or "39 ft" for 12 meters in feet.
     */
    public static String getDistanceInUserUnitsAsString(Context context, int meters) {
        return unitTypeIsMetric(context) ? meters + " m" : Math.round(meters * FEET_PER_METER) + " ft";
    }
}
