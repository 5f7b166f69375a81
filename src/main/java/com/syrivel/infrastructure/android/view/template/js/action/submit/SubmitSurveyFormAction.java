/*
 * Submits a survey as a GET request to the edition's portal and reacts to the JSON verdict.
 * execute builds a spinner dialog, decides whether the form is a session or speaker survey, and
 * builds the path. Such surveys use the form's own URL and close the page afterwards. Other
 * surveys append udid and locale and may then broadcast a go-home intent. SubmitSurveyFormTask
 * fetches the URL and passes the body, which is empty on failure, to onSurveySubmitted. That
 * method shows a toast, records the survey as filled where needed, dismisses the dialog and then
 * navigates. Each execute call overwrites the fields, which the task and onSurveySubmitted read
 * afterwards.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SubmitSurveyFormAction implements JSAction {

    private Logger LOGGER = Logger.getLogger();

    private String postURL;
    private Context context;
    private ProgressDialog dialog;
    /**
     * True for standard surveys, which may go home after submission. False for session or speaker
     * surveys, which close their page.
     */
    private boolean redirectHome;


    @Override
    public void execute(Context context, JSONObject actionJSON,
                        JavascriptCallback javascriptCallback) throws JSONException {
        dialog = ProgressDialogUtil.create(context,
                Constants.EMPTY_STRING,
                Constants.EMPTY_STRING);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        String udid = Installation.id(context);
        String locale = Installation.locale(context);

        // The survey kind decides both the URL form and where the user lands afterwards.
        if (isSpeakerOrSessionSurvey(actionJSON)) {
        	redirectHome = false;
            postURL = buildSurveyURL(actionJSON);
        } else {
        	redirectHome = true;
            postURL = buildSurveyURL(actionJSON, udid, locale);
        }
        // Set before the task starts, because the task's callbacks and onSurveySubmitted read this
        // field.
        this.context = context;

        // The base URL is formatted with the edition code and the survey path is appended to it.
        new SubmitSurveyFormTask().execute(context.getString(R.string.base_url, ContainerCore.getEditionCode()) + postURL);
    }

    private boolean isSpeakerOrSessionSurvey(JSONObject actionJSON) {
        try {
            JSONArray jsonArray = actionJSON.getJSONArray("form");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("name") && jsonObject.has("value")) {
                        // Matches an entry named "code" (any case) whose value contains "session"
                        // or "speaker", also in any case. Example:
                        // {"name":"Code","value":"SpeakerRating"} returns true. Entries that are
                        // not objects are skipped.
                        if (jsonObject.getString("name").equalsIgnoreCase("code") &&
                                (jsonObject.getString("value").toLowerCase().contains("session") || jsonObject.getString("value").toLowerCase().contains("speaker"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A missing "form" array or any other error is logged at info level and the form is
            // treated as a standard survey.
            Logger.getLogger().i(SubmitSurveyFormAction.class, "Unable to find a match for speaker or session survey. Therefore identified as standard survey", e);
        }
        return false;
    }

    private String buildSurveyURL(JSONObject actionJSON, String udid, String locale) throws JSONException {
    	SubmitForm submitForm = new SubmitForm(actionJSON);
        // Example: udid "abc" with locale "fr" gives "udid=abc&locale=fr", which is handed to
        // getPostURL.
        String url = submitForm.getPostURL(new StringBuilder().
                 append("udid").append("=").append(udid).append("&").
                 append("locale").append("=").append(locale).toString());
        return SubmitFormActionType.SURVEY.normalizeURL(url);
    }

    private String buildSurveyURL(JSONObject actionJSON) throws JSONException {
        SubmitForm submitForm = new SubmitForm(actionJSON);
        String url = submitForm.getPostURL();
        return SubmitFormActionType.SURVEY.normalizeURL(url);
    }

    private class SubmitSurveyFormTask extends AsyncTask<String, Void, String> {

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		dialog.setMessage(ContainerResources.getLocalizedString(context, "webview_data_loading"));
    		dialog.show();
    	}

        @Override
        protected String doInBackground(String... arg0) {
            String url = arg0[0];

            // The default is empty, and new JSONObject("") throws. A failed request therefore
            // reaches the sent-failed toast in onSurveySubmitted.
            String jsonResponse = "";
            try {
                // Sent with HttpUtil.getResponse rather than a POST, unlike the other form actions
                // here.
                Response response = HttpUtil.getResponse(url);
                if (response.isSuccessful()) {
                    jsonResponse = response.body().string();
                }
            } catch (Exception e) {
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            onSurveySubmitted(result);
        }
    }

    private void onSurveySubmitted(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // getBoolean throws when "success" is missing, which also ends in the sent-failed
            // toast.
            boolean success = response.getBoolean("success");
            if (success) {
                ContainerPreferencesKt.storeSurveyAlreadyFilled(context);
                Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_survey_message_successful"), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // A refused reply must carry errors.error. DUPLICATED_UDID also marks the survey
                // as filled, DUPLICATED shows the server's own message, and any other code shows
                // nothing.
                JSONObject errors = response.getJSONObject("errors");
                String error = errors.getString("error");
                if ("DUPLICATED_UDID".equals(error)) {
                    ContainerPreferencesKt.storeSurveyAlreadyFilled(context);
                    Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_survey_message_already_participated"), Toast.LENGTH_SHORT)
                            .show();
                } else if ("DUPLICATED".equals(error)) {
                    String message = response.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (JSONException e) {
            LOGGER.e(SubmitSurveyFormAction.class,
                    "ERROR while sending form [" + postURL + "]", e);
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "html_form_sent_failed"), Toast.LENGTH_SHORT)
                    .show();
        }

        // These steps sit outside the try block, so the dialog is dismissed and navigation happens
        // after every outcome, including a JSON error.
        dialog.dismiss();
        if(redirectHome){
            goToPreviousPageIfExists(context);
        } else {
            closePage(context);
        }
    }

    private void closePage(final Context context) {
        ATouchApplication atouchApp = (ATouchApplication) context.getApplicationContext();
        // The previous page id is popped before the Activity finishes.
        atouchApp.popPreviousPageId();

        final Handler handler = new Handler(context.getMainLooper());
        // finish is posted to the main looper, so it runs in a later message, after
        // onSurveySubmitted returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) context;
                activity.finish();
            }
        });
    }

    private void goToPreviousPageIfExists(Context context) {
        ATouchApplication atouchApp = (ATouchApplication) context.getApplicationContext();
        // The broadcast is sent only when no previous page exists. Otherwise this method leaves
        // the current page as it is.
        if (atouchApp.previousPageDoesntExist()) {
            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
        }
    }
}
