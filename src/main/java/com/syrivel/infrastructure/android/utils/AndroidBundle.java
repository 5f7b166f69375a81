/*
 * Adapts a Bundle to IBundle so domain code keeps string state without Android types; each call
 * goes to the matching Bundle method.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;

/**
 * An IBundle over an Android Bundle (a screen's saved state).
 */
class AndroidBundle implements IBundle {

    private final Bundle bundle;

    AndroidBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Bundle returns the default when the key is missing or mapped to null.
        return bundle.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        bundle.putString(key, value);
    }
}
