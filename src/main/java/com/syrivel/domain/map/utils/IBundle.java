package com.syrivel.domain.map.utils;

/**
 * Values kept by key (a screen's saved state, an intent's extras, preferences); a key never set
 * gives the default value.
 */
public interface IBundle {

    boolean containsKey(String key);

    String getString(String key, String defaultValue);

    void putString(String key, String value);
}
