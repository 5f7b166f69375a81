package com.syrivel.common.json;

import java.util.Map;

public class JSONMap {

    private final Map<?, ?> values;

    JSONMap(Map<?, ?> values) {
        this.values = values;
    }

    /**
     * The value as text, or null when the key is missing or holds JSON null.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
