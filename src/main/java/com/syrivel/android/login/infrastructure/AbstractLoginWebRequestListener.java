/*
 * Handles the server's reply to a login request: on success it stores the login result and
 * credentials, marks the user logged in, starts a full user-data sync and waits on the event bus
 * for that sync to finish before reporting success or failure. A non-silent login shows a spinner,
 * but only after a configured delay and only if the sync has not finished by then. Each failure
 * path dismisses the spinner and marks the user not logged in. After success, subclasses run
 * onLoginSuccessful, the listener gets onSuccess, and one second later a popup described by the
 * response may be opened.
 */
package com.syrivel.android.login.infrastructure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLoginWebRequestListener implements WebRequestListener {

    public static final String LOGIN_STAT_FROM = "LoginModule";

    private final LoginListener loginListener;
    private final LoginResultWriter loginResultWriter;
    private ProgressDialog dialog;
    /**
     * Set when the sync outcome arrives, so the delayed spinner task does not open a dialog once
     * the login is already decided.
     */
    private boolean finished;
    /**
     * Raw response body, kept so showDialog can parse it again a second after success.
     */
    private String successResponse;
    protected final boolean silent;
    protected final Context context;
    protected final LoginDataProvider dataProvider;

    private Object eventReceiver;

    public AbstractLoginWebRequestListener(LoginDataProvider dataProvider, LoginListener loginListener, boolean silent, Context
            context) {
        // Bus subscriber that unregisters itself on the first sync-finished event, so each
        // registration handles exactly one outcome.
        this.eventReceiver = new Object() {
            @Subscribe
            public void onReceive(OnUserDataSyncFinishedEvent event) {
                BaseEventBus.unregister(this);
                finishSyncUserData(event.isSuccess());
            }
        };
        this.context = context;
        this.dataProvider = dataProvider;
        this.loginResultWriter = new LoginResultWriterFactory().newLoginResultWriter();
        this.loginListener = loginListener;
        this.silent = silent;
    }

    @Override
    public void onSuccessResponse(String response, String token, String providerId, String credentialState) {
        try {
            successResponse = response;
            // A malformed body throws here, before any token or state is stored, and is routed to
            // the technical-error failure.
            JSONObject json = new JSONObject(response);

            loginResultWriter.write(this.context, json);
            dataProvider.storeToken(token);
            dataProvider.storeProviderId(providerId);
            dataProvider.storeCredentialState(credentialState);
            // The user counts as logged in before the sync runs; if the sync then fails, onFail
            // marks them not logged again.
            dataProvider.markAsLogged();
            startSyncUserData();
        } catch (JSONException e) {
            onInitialisationFail();
        }
    }

    @Override
    public void onLoginFailedResponse() {
        onFail(ContainerResources.getLocalizedString(this.context, "login_message_bad_credential"));
    }

    @Override
    public void onInitialisationFail() {
        onFail(ContainerResources.getLocalizedString(this.context, "login_message_technical_error"));
    }

    protected abstract void onLoginSuccessful();

    private void startSyncUserData() {
        if (!silent) {
            createProgressDialog();
        }
        // Registration precedes the sync request so the receiver is already in place when the
        // finished event is posted.
        BaseEventBus.register(eventReceiver);
        UserDataService.buildFullSync(this.context, AbstractLoginWebRequestListener.class.getSimpleName() + ".startSyncUserData");
    }

    private void finishSyncUserData(boolean isSuccess) {
        // Set before either branch so a spinner task still waiting on its delay sees the login as
        // done.
        finished = true;
        if (isSuccess) {
            completeLogin();
            StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION, LOGIN_STAT_FROM);
        } else {
            // A failed sync reuses the technical-error path: dialog dismissed, user marked not
            // logged, toast unless silent.
            onInitialisationFail();
            StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION, LOGIN_STAT_FROM);
        }

    }

    private void completeLogin() {
        deleteProgressDialog();
        onLoginSuccessful();
        loginListener.onSuccess();

        // A no-argument Handler posts to the calling thread's looper; the popup check runs 1_000
        // ms after success.
        new Handler().postDelayed(this::showDialog, 1_000);
    }

    private void showDialog() {
        // Empty only if onSuccessResponse never stored a body.
        if (StringUtils.isNotEmpty(successResponse)) {
            try {
                ResponseData responseData = ResponseData.newLoginData(context, successResponse);
                // The popup opens only when the response has a providerExtraData object; message,
                // URL and labels fall back to defaults in ResponseData.
                if (responseData.hasExtraData()) {
                    Intent intent = new Intent(this.context, GenericPopupMessageDialogActivity.class);
                    intent.putExtra("smart_action_name", responseData.getUrl());
                    intent.putExtra("message", responseData.getSuccessMessage());
                    intent.putExtra("button_yes", responseData.getOkButtonLabel());
                    intent.putExtra("button_no", responseData.getCancelButtonLabel());
                    // Needed because the context may not be an Activity, and starting an activity
                    // from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
            }
        }
    }

    private void onFail(String errorMessage) {
        deleteProgressDialog();
        dataProvider.markAsNotLogged();
        // Silent logins fail without showing any message.
        if (!this.silent) {
            Toaster.newFailedMessage(this.context, errorMessage).show();
        }
    }

    private void createProgressDialog() {
        // The resource value is multiplied into milliseconds; a value of 2 delays the spinner by
        // 2000 ms.
        int progressMessageDelay = context.getResources().getInteger(R.integer.login_progress_message_delay) * 1_000;
        ATouchMainLooper.runOnUiHandlerDelayed(() -> {
            // The dialog attaches to whichever activity is current when the delay expires, and is
            // skipped if there is none.
            Activity activity = ATouchApplication.getInstance(this.context).getCurrentActivity();
            if (!finished && activity != null) {
                dialog = ProgressDialogUtil.create(
                        activity, Constants.EMPTY_STRING,
                        ContainerResources.getLocalizedString(this.context, "login_progress_message")
                );
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
        }, progressMessageDelay);
    }

    private void deleteProgressDialog() {
        // The field takes whatever delete returns, so later calls act on that value rather than
        // the old dialog.
        dialog = ProgressDialogUtil.delete(dialog);
    }

}
