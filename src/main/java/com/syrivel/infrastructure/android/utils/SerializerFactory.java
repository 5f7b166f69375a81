/*
 * Static factory that hides the concrete IBundle and SerializeStream types. It wraps an Android
 * Bundle, an Intent or SharedPreferences, and also gives a NullBundle, string streams and a
 * location serializer backed by its own preferences file.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.SerializeStream;

public class SerializerFactory {
    /**
     * Name of the edition preferences file that holds location data, kept apart from the default
     * preferences.
     */
    private static final String LOCATION_PREFERENCES = "LocationPreferences";

    public static IBundle createFromBundle(Bundle bundle) {
        return new AndroidBundle(bundle);
    }

    public static IBundle createNullBundle() {
        return new NullBundle();
    }

    public static IBundle createBundleFromIntent(Intent intent) {
        return new IntentBundle(intent);
    }

    public static IBundle createEmptyBundle() {
        // Unlike createNullBundle, this returns a working AndroidBundle around a new, empty
        // Bundle.
        return createFromBundle(new Bundle());
    }

    public static IBundle createFromPreference(SharedPreferences preferences) {
        return new PreferenceBundle(preferences);
    }

    public static SerializeStream createStringStream() {
        return new StringSerializerStream();
    }

    public static SerializeStream createStringStream(String data) {
        // The stream starts from the given serialized string, while the no-argument overload
        // starts empty.
        return new StringSerializerStream(data);
    }

    public static IBundle createLocationSerializer(Context context) {
        SharedPreferences preferences = ContainerPreferencesKt.editionPreference(context, LOCATION_PREFERENCES);
        return new PreferenceBundle(preferences);
    }
}
