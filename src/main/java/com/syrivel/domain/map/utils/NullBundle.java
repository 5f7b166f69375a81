package com.syrivel.domain.map.utils;

/**
 * A bundle that holds nothing: every read gives the default value and writes are dropped.
 */
public class NullBundle implements IBundle {

    @Override
    public boolean containsKey(String key) {
        return false;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void putString(String key, String value) {
    }
}
