package com.syrivel.infrastructure.android.view.template.js.action.submit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A submitted form of a template page (see JavascriptInterface): its fields and where it goes.
 */
class SubmitForm {

    private final String postURL;
    private final JSONArray form;

    SubmitForm(JSONObject actionJSON) throws JSONException {
        postURL = actionJSON.optString("postURL");
        form = actionJSON.getJSONArray("form");
    }

    /**
     * The value of the field, "" when the form has none.
     */
    String getAttribute(String name) {
        for (int i = 0; i < form.length(); i++) {
            JSONObject field = form.optJSONObject(i);
            if (field != null && name.equals(field.optString("name"))) {
                return field.optString("value");
            }
        }
        return "";
    }

    /**
     * The form's action with its fields, URL-encoded, as query: "survey?code=x&rate=5".
     */
    String getPostURL() {
        StringBuilder url = new StringBuilder(postURL);
        for (int i = 0; i < form.length(); i++) {
            JSONObject field = form.optJSONObject(i);
            if (field != null) {
                url.append(i == 0 ? '?' : '&').append(encode(field.optString("name"))).append('=').append(encode(field.optString("value")));
            }
        }
        return url.toString();
    }

    /**
     * As getPostURL, with more parameters ("a=1&b=2", already encoded) after the fields.
     */
    String getPostURL(String parameters) {
        String url = getPostURL();
        return url + (url.contains("?") ? '&' : '?') + parameters;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
