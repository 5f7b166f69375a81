package com.syrivel.common.util;

public final class StringUtil {

    public static final String EMPTY_STRING = "";

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * "a", "b" gives "a,b"; no values give "".
     */
    public static String joinWithComma(String... values) {
        return String.join(",", values);
    }
}
