/*
 * Answers a bridge call with a JSON object describing the current template: its id as
 * templateName, the edition code as showCode, and the template's bridge argument and page
 * parameter. The request data is ignored.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

class GetConfigurationAction extends JSActionHandler {

    private TemplateDetail templateDetail;

    private Context context;

    public GetConfigurationAction(Context context,TemplateDetail templateDetail) {
        super(context);
        this.context = context;
        this.templateDetail = templateDetail;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback callback) {
        try {

            callback.callback(getConfiguration());

        } catch (JSONException e) {
            callback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, "Retrieving configuration failed with message: " + e.getMessage()));
        }

    }

    private Object getConfiguration() throws JSONException {

        JSONObject result = new JSONObject();

        result.put("templateName", this.templateDetail.getTemplateID());
        result.put("showCode", ContainerCore.getEditionCode());
        // With org.json, putting a null value removes the key, so a template without a bridge
        // argument or page parameter yields an object lacking that key.
        result.put("bridgeArgument", this.templateDetail.getBridgeArgument());
        result.put("pageParameter", this.templateDetail.getPageParameter());
        return result;
    }
}
