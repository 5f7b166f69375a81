/*
 * Sends an alternate email address from a web form to the edition's portal for the logged-in user.
 * execute rebuilds the form from the action JSON and creates the three toasts. It then checks
 * login, network and the altemail field, and builds a two-element array: the base URL and the
 * normalized post path that carries the JWT. SubmitFormTask passes both elements to HttpUtil.post.
 * subscriptionCompleted then reads the JSON reply on the UI thread, shows a toast and broadcasts a
 * go-home intent once the address is saved. The context that execute stores is read again by the
 * task and by the completion handler.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class AltEmailSubmitFormAction implements JSAction {

    /**
     * Reply key and expected value: a savestatus equal to "success" (any case) is the only reply
     * that shows the success toast and redirects.
     */
    private static final String EMAIL_STORED = "success";
    private static final String AUTHENTICATED_STATUS = "authenticated";
    private static final String SAVE_STATUS = "savestatus";
    /**
     * Name of the form attribute that holds the URL-encoded alternate address.
     */
    private static final String ALTEMAIL_PARAM = "altemail";

    /**
     * These toasts are rebuilt on every execute call, so they always use that call's context.
     */
    private Toast authenticationRequired;
    private Toast successfulMessage;
    private Toast errorMessage;
    private Context context;

    @SuppressWarnings("deprecation")
    public void execute(Context context, org.json.JSONObject actionJSON,
                        JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;
        SubmitForm submitForm = new SubmitForm(actionJSON);
        createToastMessages(context);

        // Checks run in order: login, then network, then address. A logged-out user sees the
        // authentication toast even when offline.
        if (validatesConditions(context, submitForm)) {
            String[] url = composeUrl(context, submitForm);
            // An empty array means no token was found, so no request is sent and no toast is
            // shown.
            if (url.length > 0)
                new SubmitFormTask().execute(url);
        }
    }

    private boolean validatesConditions(Context context, SubmitForm submitForm) {
        if (!LoginService.isUserLogged(context)) {
            authenticationRequired.show();
            return false;
        } else if (!NetworkHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "no_network_available"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isNullOrEmpty(URLDecoder.decode(submitForm.getAttribute(ALTEMAIL_PARAM)))) {
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_invalid_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private String[] composeUrl(Context context, SubmitForm submitForm) {
        String jwt = LoginService.getToken(context);

        // A missing token yields an empty array, and execute then quietly skips the request.
        if (jwt.length() == 0) return new String[0];

        String url;
        try {
            // The token is URL-encoded into a single jwt=... pair that getPostURL receives
            // together with the form.
            url = new StringBuilder()
                    .append("jwt=")
                    .append(URLEncoder.encode(jwt, "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch is not expected to run.
            throw new RuntimeException(e);
        }

        // The order matters: SubmitFormTask uses index 0 as the target and index 1 as the second
        // argument to HttpUtil.post.
        return new String[]{
                context.getString(R.string.base_url, ContainerCore.getEditionCode()),
                SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL(url))};
    }

    private void createToastMessages(Context context) {
        authenticationRequired = Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_requires_authentication"), Toast.LENGTH_SHORT);
        successfulMessage = Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_add_alternate_email"), Toast.LENGTH_SHORT);
        errorMessage = Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_sent_failed"), Toast.LENGTH_SHORT);
    }

    private class SubmitFormTask extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        public SubmitFormTask() {
            dialog = ProgressDialogUtil.create(context,
                    Constants.EMPTY_STRING,
                    ContainerResources.getLocalizedString(context, "webview_data_loading"));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = arg0[0];
            String jsonResponse = null;

            try {
                Response response = HttpUtil.post(url, arg0[1], 5000);
                // Only a successful reply whose content length is not zero is read. OkHttp reports
                // -1 for an unknown length, and such a body is still read.
                if (response.isSuccessful() && response.body().contentLength() != 0) {
                    jsonResponse = response.body().string();
                }
            } catch (Exception e) {
            }
            // Stays null on an HTTP failure, an empty body or any exception, and
            // subscriptionCompleted turns that into the error toast.
            return jsonResponse;
        }

        protected void onPostExecute(String result) {
            // The dialog field takes whatever ProgressDialogUtil.delete returns, and this happens
            // before the result is handled.
            dialog = ProgressDialogUtil.delete(dialog);
            subscriptionCompleted(result);
        }
    }

    private void subscriptionCompleted(String response) {
        if (StringUtils.isNullOrEmpty(response)) {
            errorMessage.show();
        } else {
            try {
                JSONObject json = (JSONObject) JSONValue.parse(response);
                String authentication = ((String) json.get(AUTHENTICATED_STATUS));
                // authenticated must be the string "true", compared without regard to case. A
                // missing value, "false" or anything else shows the authentication toast.
                if (StringUtils.isNullOrEmpty(authentication) || !Boolean.TRUE.toString().equalsIgnoreCase(authentication)) {
                    authenticationRequired.show();
                } else {
                    String saveStatus = ((String) json.get(SAVE_STATUS));
                    // Any other save status ends here without a toast.
                    if (StringUtils.isNotNullAndNotEmpty(saveStatus)
                            && saveStatus.equalsIgnoreCase(EMAIL_STORED)) {
                        successfulMessage.show();
                        redirectToHomePage(context);
                    }
                }
            } catch (Exception e) {
                // If the reply cannot be read, the failure is only logged and the user sees no
                // toast.
                Logger.getLogger().w(AltEmailSubmitFormAction.class, "Unable to validate json response ", e);
            }
        }
    }

    private void redirectToHomePage(Context context) {
        // Going home is requested by broadcast, so the page itself does no navigation here.
        context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
    }
}
