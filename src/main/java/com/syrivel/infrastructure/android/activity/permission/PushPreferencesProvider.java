/*
 * Keeps an in-memory copy of two boolean push choices, sound and vibrate, read from the global
 * shared preferences. A settings screen changes them with set(), then either persists every held
 * value with save() or drops the changes by reading the stored ones again with reload(). The
 * constructor resolves both keys from string resources and loads them before any getter can run.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.HashMap;
import java.util.Map;

/**
 * The push notification sound and vibrate choices (keys R.string.push_pref_key_*), kept in the
 * global preferences, on by default. Values are read at creation and on reload(); set() changes
 * them here only, until save().
 */
public class PushPreferencesProvider {

    private final SharedPreferences preferences;
    private final String soundKey;
    private final String vibrateKey;
    /**
     * The only source get() reads from, holding one entry per key loaded or set.
     */
    private final Map<String, Boolean> values = new HashMap<>();

    public PushPreferencesProvider(Context context) {
        preferences = ContainerPreferencesKt.globalPreference(context);
        soundKey = context.getString(R.string.push_pref_key_sound);
        vibrateKey = context.getString(R.string.push_pref_key_vibrate);
        // Loading here means soundEnabled() and vibrationEnabled() work straight after
        // construction.
        reload();
    }

    public void reload() {
        values.put(soundKey, preferences.getBoolean(soundKey, true));
        values.put(vibrateKey, preferences.getBoolean(vibrateKey, true));
    }

    public boolean get(String key) {
        // The key must have been loaded by reload() or put by set(), since the map holds no
        // default of its own.
        return values.get(key);
    }

    public void set(String key, boolean value) {
        values.put(key, value);
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        // Writes every key in the map, including any extra key given to set().
        for (Map.Entry<String, Boolean> value : values.entrySet()) {
            editor.putBoolean(value.getKey(), value.getValue());
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public boolean soundEnabled() {
        return get(soundKey);
    }

    public boolean vibrationEnabled() {
        return get(vibrateKey);
    }
}
