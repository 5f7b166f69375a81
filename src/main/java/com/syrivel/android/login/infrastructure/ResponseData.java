/*
 * Reads the optional post-login prompt from a login response body by walking response JSON, then
 * providerExtraData, then loginSuccessUrlPrompt. Whenever any level is missing or not an object,
 * each getter returns its default instead, so callers never see null from these getters.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

    private final JSONObject json;
    private final Context context;

    /**
     * Throws JSONException on unparsable text; the only instance is built here.
     */
    public static ResponseData newLoginData(Context context, String response) throws JSONException {
        return new ResponseData(context, new JSONObject(response));
    }

    private ResponseData(Context context, JSONObject response) {
        this.json = response;
        this.context = context;
    }

    /**
     * True whenever providerExtraData is an object, even without a loginSuccessUrlPrompt inside,
     * in which case every getter returns its default.
     */
    public boolean hasExtraData() {
        return json.optJSONObject("providerExtraData") != null;
    }

    public String getSuccessMessage() {
        return getPromptString("message", ContainerResources.getLocalizedString(context, "login_message_success"));
    }

    public String getUrl() {
        // With no yes_url the URL is the empty string.
        return getPromptString("yes_url", StringUtil.EMPTY_STRING);
    }

    public String getOkButtonLabel() {
        return getPromptString("yes_label", context.getString(android.R.string.yes));
    }

    public String getCancelButtonLabel() {
        return getPromptString("no_label", context.getString(android.R.string.no));
    }

    /**
     * For {"providerExtraData":{"loginSuccessUrlPrompt":{"yes_label":"Go"}}}, getOkButtonLabel
     * yields "Go" while getSuccessMessage falls back to the localized login_message_success.
     */
    private String getPromptString(String key, String defaultValue) {
        JSONObject prompt = getPromptData();
        if (prompt != null) {
            return prompt.optString(key, defaultValue);
        }
        return defaultValue;
    }

    private JSONObject getPromptData() {
        JSONObject extraData = getExtraData();
        if (extraData != null) {
            return extraData.optJSONObject("loginSuccessUrlPrompt");
        }
        return null;
    }

    private JSONObject getExtraData() {
        return json.optJSONObject("providerExtraData");
    }
}
