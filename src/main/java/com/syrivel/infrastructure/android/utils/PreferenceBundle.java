/*
 * Adapts SharedPreferences to IBundle, so the stored strings outlive the process.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.SharedPreferences;

import com.syrivel.domain.map.utils.IBundle;

/**
 * An IBundle over shared preferences: every put is stored at once.
 */
class PreferenceBundle implements IBundle {

    private final SharedPreferences preferences;

    PreferenceBundle(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // A key holding a non-string value throws ClassCastException here, even though containsKey
        // reports it.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // Each put opens its own editor; apply updates memory at once and writes the file in the
        // background.
        preferences.edit().putString(key, value).apply();
    }
}
