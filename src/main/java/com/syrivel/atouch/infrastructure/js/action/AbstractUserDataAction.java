/*
 * Base for bridge actions that need a logged-in user: handle() looks up the logged user's id and
 * either answers with a USER_ERROR carrying the localized "login_required" text, or passes the
 * request data and id to the subclass's getCallbackAsObject and sends back its result.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;

abstract class AbstractUserDataAction extends JSActionHandler {

    private final Gson gson;

    AbstractUserDataAction(Context context) {
        super(context);
        this.gson = GsonCustomBuilder.newBuilder();
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback callback) {
        try {
            String userId = LoginService.getLoggedUserId(getContext());
            // A null or empty id counts as not logged in, so subclasses never receive an empty
            // userId.
            if (StringUtils.isNullOrEmpty(userId)) {
                callback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, ContainerResources.getLocalizedString(getContext(),  "login_required")));
            } else {
                callback.callback(getCallbackAsObject(data, userId));
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Internal error in UserData action.", e);
            callback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    abstract Object getCallbackAsObject(Object data, String userId) throws  Exception;

    /**
     * Lets subclasses share the Gson instance built once in the constructor.
     */
    Gson getGson() {
        return gson;
    }

}
