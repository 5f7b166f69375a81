package com.syrivel.atouch.infrastructure.android.util;

import android.text.TextUtils;

/**
 * URL helpers.
 */
public final class URLUtil {

    private URLUtil() {
    }

    /**
     * The URL with the query parameters ("a=1&amp;b=2") added after "?", or after "&amp;" when it
     * has a query already; the URL itself when there are none.
     */
    public static String composeURL(String url, String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + parameters;
    }
}
