package com.syrivel.android.common.json;

import com.syrivel.domain.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The field of a JSON object text as a string. A missing field, a null or unparsable text
     * gives an empty string; a field holding JSON null gives "null".
     */
    public static String getFieldFromJSON(String json, String field) {
        if (json == null) {
            return Constants.EMPTY_STRING;
        }
        try {
            return new JSONObject(json).optString(field);
        } catch (JSONException e) {
            return Constants.EMPTY_STRING;
        }
    }
}
