package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;

/**
 * Gives the configuration provider of the positioning: the show database's.
 */
public class PoleStarConfigurationProviderFactory {

    public static PoleStarConfigurationProvider newConfigurationProvider(Context context) {
        return new DatabaseConfigurationProvider(context);
    }
}
