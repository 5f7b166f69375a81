package com.syrivel.atouch.domain.smartaction;

import java.util.HashMap;

/**
 * Reads the parameters of a smart action, the part after "&lt;scheme&gt;://&lt;action&gt;/". They are
 * separated by '/', '?' or '&amp;'; "key=value" gives its key, any other part the positional key
 * "__id1", "__id2"... in order. Values are not decoded.
 */
public class SmartActionURLParser {

    public static HashMap<String, String> parseParameters(String params) {
        HashMap<String, String> parameters = new HashMap<>();
        int position = 0;
        for (String part : params.split("[/?&]")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                parameters.put(part.substring(0, equals), part.substring(equals + 1));
            } else if (!part.isEmpty()) {
                parameters.put("__id" + (++position), part);
            }
        }
        return parameters;
    }

    /**
     * As parseParameters, and the first positional part is also put under "id" unless an "id"
     * parameter is given.
     */
    public static HashMap<String, String> parseParametersPutStandardID(String params) {
        HashMap<String, String> parameters = parseParameters(params);
        if (!parameters.containsKey("id") && parameters.containsKey("__id1")) {
            parameters.put("id", parameters.get("__id1"));
        }
        return parameters;
    }
}
