package com.syrivel.android.common.http;

import java.io.UnsupportedEncodingException;

public final class URLEncoder {

    private URLEncoder() {
    }

    /**
     * Form-encodes value as UTF-8: "a b&c" gives "a+b%26c".
     */
    public static String utf8Encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java runtime supports UTF-8
            throw new IllegalStateException(e);
        }
    }
}
