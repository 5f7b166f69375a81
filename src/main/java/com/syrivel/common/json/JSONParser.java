package com.syrivel.common.json;

import org.json.simple.parser.ParseException;

import java.util.Map;

public class JSONParser {

    /**
     * Parses a JSON object text; a text that is not an object throws (ClassCastException for an
     * array or a bare value).
     */
    public JSONMap parse(String json) throws ParseException {
        return new JSONMap((Map<?, ?>) new org.json.simple.parser.JSONParser().parse(json));
    }
}
