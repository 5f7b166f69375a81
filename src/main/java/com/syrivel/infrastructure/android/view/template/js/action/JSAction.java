package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a template page asks the app to do (a form submit), run on the main thread.
 */
public interface JSAction {

    void execute(Context context, JSONObject actionJSON, JavascriptCallback javascriptCallback) throws JSONException;
}
