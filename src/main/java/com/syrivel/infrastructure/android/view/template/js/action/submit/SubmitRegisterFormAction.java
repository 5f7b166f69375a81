/*
 * Checks a registration form in the page and, when it is valid, posts the username and password to
 * the edition's register URL. execute stores the context and the success message, then starts
 * RegisterAsyncTask. The task sends an attempt statistic, posts the URL-encoded credentials
 * together with the user's locale, and turns the reply into an error string or null. onPostExecute
 * treats null as success: it sends the success statistic, shows the stored message and finishes
 * the context as an Activity. Any returned string is shown as the failure toast.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRegisterFormAction implements JSAction {
    private Context context;
    /**
     * Set in execute before the task starts, and read in onPostExecute once registration succeeds.
     */
    private String successMessage = null;

    @Override
    public void execute(Context context, JSONObject actionJSON, JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;
        SubmitForm mSubmitForm = new SubmitForm(actionJSON);
        // When the form is invalid, isFormValid has already shown the matching toast, so nothing
        // more happens here.
        if (isFormValid(mSubmitForm)) {
            successMessage = mSubmitForm.getAttribute("registration_succeed_message");
            String username = mSubmitForm.getAttribute("username");
            String password = mSubmitForm.getAttribute("password");
            new RegisterAsyncTask().execute(username, password);
        }
    }

    /**
     * Valide la form d'inscription (format des identifiants et confirmation du mot de passe)
     *
     * @param mSubmitForm : la form à valider
     * @return true si la form est envoyable
     * false sinon (toast informatif)
     */
    private boolean isFormValid(SubmitForm mSubmitForm) {
        String userName = mSubmitForm.getAttribute("username");
        String password = mSubmitForm.getAttribute("password");
        String confirmPassword = mSubmitForm.getAttribute("confirmed-password");
        String loginRegex = mSubmitForm.getAttribute("username_regexp");
        String passwordRegex = mSubmitForm.getAttribute("password_regexp");
        String loginError = mSubmitForm.getAttribute("username_regexp_error");
        String passwordError = mSubmitForm.getAttribute("password_regexp_error");
        try {
            // The patterns arrive URL-encoded and are decoded first. String.matches needs the
            // whole value to match, so "[a-z]{3,}" rejects "Ab" as well as "abc1".
            if (!userName.matches(URLDecoder.decode(loginRegex, "UTF-8"))) {
                displayToast(loginError);
                return false;
            }
            if (!password.matches(URLDecoder.decode(passwordRegex, "UTF-8"))) {
                displayToast(passwordError);
                return false;
            }
            // A confirmation that differs reuses the password-format error message.
            if (!password.equals(confirmPassword)) {
                displayToast(passwordError);
                return false;
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this log is not expected to appear.
            Logger.getLogger().e(RegisterAsyncTask.class, "Register form validation :" + "Error with regexp decoding:" + e.getMessage());

        }
        return true;
    }

    /**
     * Also used from onPostExecute, which runs on the UI thread.
     */
    protected void displayToast(String Message) {
        Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
    }

    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg) {
            // The attempt statistic is sent from the background thread, before the request is
            // built.
            sendStat(EventStatType.REGISTRATION_ATTEMPT);
            String url = generateRegisterUrl();
            String parameters = generateRegisterParameters(arg);
            try (Response postResult = HttpUtil.post(url, parameters, 5000)) {
                if (postResult.isSuccessful()) {
                    // A successful reply yields the server's error text, or null when it has none.
                    return getErrorMessageFromResponse(postResult.body().string());
                }
                // Throwing here sends a non-successful status down the same path as network
                // errors, which returns the localized generic message.
                throw new Exception();

            } catch (Exception e) {
                Logger.getLogger().d(RegisterAsyncTask.class, "Registration http ERROR");
                return ContainerResources.getLocalizedString(context, "registration_error");
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // null means registration succeeded; any text is a message for the user.
            if (error != null) {
                sendStat(EventStatType.REGISTRATION_FAILURE);
                Logger.getLogger().d(RegisterAsyncTask.class, "error :" + error);
                displayToast(error);
            } else {
                sendStat(EventStatType.REGISTRATION_SUCCESS);
                displayToast(successMessage);
                // Finishing assumes the context given to execute is an Activity.
                closePage();
            }
        }

        private String generateRegisterUrl() {
            return context.getString(R.string.register_url, ContainerCore.getEditionCode());
        }

        private String generateRegisterParameters(String[] arg) {
            String username = arg[0];
            String password = arg[1];
            String userLanguage = LocaleService.getUserCurrentLocaleAsString(context);
            String parameters = null;
            try {
                // register_url_parameters is formatted with three arguments in this order: encoded
                // username, encoded password, language. If encoding fails, parameters stays null.
                parameters = context.getString(R.string.register_url_parameters, URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"), userLanguage);
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "register_url encoding (login / password) :" + e.getMessage());
            }
            return parameters;
        }

        private String getErrorMessageFromResponse(String response) {
            return getErrorMessageFromJSON(getJsonObjectFromResponse(response));
        }

        private JSONObject getJsonObjectFromResponse(String response) {
            JSONObject json = null;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "Registration , error with JSON response :"
                        + e.getMessage());
            }
            return json;
        }

        private String getErrorMessageFromJSON(JSONObject json) {
            try {
                // getString throws when registerError is absent, so a reply without that key
                // yields null, which onPostExecute treats as success.
                return json.getString("registerError");
            } catch (Exception e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "registerError :" + e.getMessage());
                return null;
            }
        }

    }

    private void sendStat(EventStatType eventStatType) {
        // Every statistic from this class is tagged "RegisterPage".
        StatisticSender.send(context, eventStatType, "RegisterPage");
    }

    private void closePage() {
        Activity activity = (Activity) context;
        activity.finish();
    }


}
