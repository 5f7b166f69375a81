/*
 * Posts a web form's fields to the edition's portal and reports the outcome only in the log.
 * execute stores the context and starts SubmitFormTask with the form's post URL. The task splits
 * that URL at the first '?', normalizes the path with the DEFAULT action type and passes the query
 * part to HttpUtil.post with a 5000 timeout. It then logs either the status code or the failure.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSubmitFormAction implements JSAction {

    private Context context;

    @Override
    public void execute(Context context, JSONObject actionJSON,
                        JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;
        SubmitForm submitForm = new SubmitForm(actionJSON);

        new SubmitFormTask()
                .execute(submitForm.getPostURL());
    }

    private class SubmitFormTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            if (!NetworkHelper
                    .isNetworkAvailable(context)) {
                Toast.makeText(
                        context,
                        ContainerResources
                                .getLocalizedString(context, "no_network_available"),
                        Toast.LENGTH_SHORT).show();
                // Cancelling in onPreExecute keeps doInBackground from running, so offline the
                // user only sees the toast.
                cancel(true);
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String url = arg0[0];
            // Posted like the siblings' forms, to the edition's portal: the form's action, its
            // fields as the form body.
            int query = url.indexOf('?');
            // Example: "form/send?a=1&b=2" gives the normalized path of "form/send" and the body
            // "a=1&b=2". A URL without '?' is used whole as the path, with an empty body.
            String path = SubmitFormActionType.DEFAULT.normalizeURL(query < 0 ? url : url.substring(0, query));
            // try-with-resources closes the Response once its code has been logged.
            try (Response response = HttpUtil.post(context.getString(R.string.base_url, ContainerCore.getEditionCode()) + path,
                    query < 0 ? "" : url.substring(query + 1), 5000)) {
                Logger.getLogger().d(DefaultSubmitFormAction.class, "Form sent to " + path + ": " + response.code());
            } catch (Exception e) {
                Logger.getLogger().w(DefaultSubmitFormAction.class, "Form not sent to " + path, e);
            }
            return null;
        }
    }

}
