/*
 * Adapts an Intent's extras to IBundle; every write changes the wrapped Intent itself.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.domain.map.utils.IBundle;

/**
 * An IBundle over the extras of an Intent.
 */
class IntentBundle implements IBundle {

    private final Intent intent;

    IntentBundle(Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean containsKey(String key) {
        return intent.hasExtra(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Only the key's presence is checked, so a key holding null or a non-string extra yields
        // null, not the default.
        return intent.hasExtra(key) ? intent.getStringExtra(key) : defaultValue;
    }

    @Override
    public void putString(String key, String value) {
        intent.putExtra(key, value);
    }
}
