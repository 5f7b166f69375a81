package com.syrivel.infrastructure.android.view.template.js;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "bridge" object of template pages. js/loginTemplate.js (injected into every template page)
 * sends each form's submit as {@code bridge.submitForm(JSON.stringify({type, postURL, form}))}:
 * type a SubmitFormActionType name (default, altemail, register, survey), postURL the form's
 * action (relative to the edition's portal, base_url), form its fields as [{name, value}...].
 */
public class JavascriptInterface {

    private final Context context;
    private final JavascriptCallback callback;

    public JavascriptInterface(Context context, JavascriptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Called by the page on a binder thread; the action runs on the main thread.
     */
    @android.webkit.JavascriptInterface
    public void submitForm(String formJSON) {
        ATouchMainLooper.runOnUiHandler(() -> {
            try {
                JSONObject action = new JSONObject(formJSON);
                SubmitFormActionType.from(action.optString("type")).newAction().execute(context, action, callback);
            } catch (JSONException e) {
                Logger.getLogger().w(JavascriptInterface.class, "Malformed form submit " + formJSON, e);
            }
        });
    }
}
