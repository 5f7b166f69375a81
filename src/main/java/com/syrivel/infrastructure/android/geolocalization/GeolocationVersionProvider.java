package com.syrivel.infrastructure.android.geolocalization;

import android.content.Context;

/**
 * Plugin that gives the version of the geolocation engine, quoted in help mails.
 */
public interface GeolocationVersionProvider {

    String version(Context context);
}
