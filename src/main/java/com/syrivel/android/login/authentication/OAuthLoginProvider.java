/*
 * Runs OAuth login, silent auto-login, token refresh and logout. login resets shared state, stores
 * the listener and either starts the flow for the single configured provider or opens a provider
 * selector. startOAuthFlow fetches an authorization URL, probes it once, and then either
 * broadcasts the redirect target or opens an internal web view; endOAuthFlow later validates the
 * returned token through OAuthRequestLogin. The listener and the silent flag are static, so every
 * instance reads and clears the same pending state. Refresh uses the same probe, but each failure
 * or cancellation there ends in onSuccess with the credential stored as valid.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.oauth.AutoLoginResponse;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.LoginUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OAuthLoginProvider implements LoginProvider {

    /**
     * An HTTP 303 See Other whose Location begins with the edition code is treated as a flow that
     * can end without showing the web view.
     */
    public static final int HTTP_REDIRECT = 303;

    /**
     * Because this is static, the listener set by the latest login or refresh is the one that
     * endOAuthFlow and the error paths report to, whichever instance runs them; cleanState sets it
     * back to null.
     */
    private static LoginListener loginListener;

    private final Context context;

    private final LoginDataProvider dataProvider;

    /**
     * Set to true only after a successful auto-login registration and reset by cleanState;
     * endOAuthFlow passes it to OAuthLoginListener, which then skips its success toast.
     */
    private static boolean silent;

    public OAuthLoginProvider(LoginDataProvider loginDataProvider, Context context) {
        this.context = context;
        this.dataProvider = loginDataProvider;
    }

    @Override
    public void login(LoginListener loginListener) {
        StatisticSender.send(this.context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");
        // cleanState must run before the listener is stored, since it nulls the listener and would
        // otherwise discard the new one; it also drops a silent flag left over from an earlier
        // auto-login.
        cleanState();
        OAuthLoginProvider.loginListener = loginListener;
        processLogin();
    }

    @Override
    public void refresh(LoginListener loginListener) {
        StatisticSender.send(this.context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");
        // The order matches login: reset first, then store the listener that the refresh callbacks
        // will answer.
        cleanState();
        OAuthLoginProvider.loginListener = loginListener;
        refreshOAuthFlow();
    }

    @Override
    public void logout() {
        StatisticSender.send(context, EventStatType.LOGOUT_SUCCESS_ACTION, "LoginModule");
        cleanState();
        cleanLoginData();
    }

    private void cleanLoginData() {
        // Cookie removal is asynchronous and its callback only logs the result, so the data
        // provider may be reset before the cookies are actually gone.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d(this.getClass().getSimpleName(), "CookieManager.removeAllCookies = " + value);
            }
        });

        dataProvider.reset();
    }

    private void cleanState() {
        loginListener = null;
        silent = false;
    }

    @Override
    public boolean isLogged() {
        return dataProvider.isLogged();
    }

    @Override
    public boolean canAccess(String[] types) {
        // Returns true only when the stored "user_backing_type" extra equals one of the given
        // types; a null or empty array gives false.
        return ArrayUtils.contains(types, dataProvider.readExtra("user_backing_type"));
    }

    private void processLogin() {
        // Fires when the login screen or the internal web view reports that it finished. If an
        // edition is active and the user still is not logged in, the flow counts as failed: the
        // pending listener gets onError before the state is cleared. A logged-in user triggers
        // nothing here.
        AuthenticationBroadcastReceiver authenticationBroadcastReceiver = new AuthenticationBroadcastReceiver(() -> {
            if (ContainerCore.hasCurrentEdition()) {
                if (!dataProvider.isLogged()) {
                    if (loginListener != null) {
                        loginListener.onError();
                    }
                    cleanState();
                }
            }
        });

        authenticationBroadcastReceiver.register(context, "com.syrivel.activtouch.AuthenticationActivityFinish");
        authenticationBroadcastReceiver.register(context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");

        // Example: with one row in login_provider_config whose id is 4, the flow starts for
        // provider "4" directly; with zero or several rows, -1 comes back and the user picks a
        // provider on the selector page.
        int defaultProviderId = loadDefaultProvider();
        if (defaultProviderId != -1) {
            startOAuthFlow(String.valueOf(defaultProviderId));
        } else {
            Intent intent = new Intent(context, OAuthPageFragmentActivity.class);
            intent.putExtra("PAGE_KEY", context.getString(R.string.oauth_login_provider_selector));
            intent.putExtra("com.syrivel.intent.STICKY", true);
            // The context may not be an activity, so the selector is started in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Returns the provider id when exactly one provider is configured, otherwise -1.
    protected int loadDefaultProvider() {
        // moveToFirst fails on an empty table and the count test rejects several rows. Both cases,
        // like any query exception, leave the method at -1, and the finally block closes the
        // cursor on every path, including the early return.
        Cursor loginTypesCursor = null;
        try {
            String queryFindLoginTypes = "select * from login_provider_config";
            loginTypesCursor = SQLiteQueryFactory.buildShowDataCursor(context, queryFindLoginTypes, new String[0]);
            if (loginTypesCursor.moveToFirst() && loginTypesCursor.getCount() == 1) {
                return loginTypesCursor.getInt(loginTypesCursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), e.getMessage());
        } finally {
            if (loginTypesCursor != null && !loginTypesCursor.isClosed()) {
                loginTypesCursor.close();
            }
        }
        return -1;
    }

    @Override
    public void doAutoLoginRegister(String token) {
        // Registers the token together with the edition code and this installation's id; the
        // answer either ends the flow silently or clears the pending state.
        OAuthServices.autoLoginRegistrationService(context)
                .autoLoginRegister(ContainerCore.getEditionCode(), token, Installation.id(context))
                .enqueue(new Callback<AutoLoginResponse>() {
                    @Override
                    public void onResponse(Call<AutoLoginResponse> call, Response<AutoLoginResponse> response) {
                        // A missing body, which Retrofit gives for an unsuccessful HTTP status, is
                        // treated like a refused registration.
                        if (response.body() == null) {
                            cleanState();
                            return;
                        }
                        boolean success = Boolean.valueOf(response.body().success);
                        String endflowUrl = response.body().endFlowUrl;
                        if (success) {
                            // The flag is raised before the end-flow URL is broadcast, so a login
                            // completed later through endOAuthFlow is passed silent and shows no
                            // toast.
                            silent = true;
                            Intent finishIntent = NavigationIntentFactory.newSmartActionIntent(endflowUrl, OAuthLoginProvider.this.context);
                            OAuthLoginProvider.this.context.sendBroadcast(finishIntent);
                        } else {
                            cleanState();
                        }
                    }

                    @Override
                    public void onFailure(Call<AutoLoginResponse> call, Throwable t) {
                        cleanState();
                        Log.d(this.getClass().getSimpleName(), t.getMessage(), t);
                    }
                });
    }

    @Override
    public void startOAuthFlow(final String providerId) {

        // The check is sent with an empty token; only the authUrl of its answer is used.
        OAuthServices.tokenValidityCheckService(context)
                .check("", providerId, ContainerCore.getEditionCode())
                .enqueue(new Callback<TokenValidityCheckServiceResponse>() {
                    @Override
                    public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                        try {
                            // A missing body makes this dereference throw, and the surrounding
                            // catch turns that into handleError like any other failure.
                            String oAuthAuthorizationUrl = response.body().authUrl;

                            // OkHttp follows ordinary http(s) redirects on its own but cannot
                            // follow a Location in another scheme, so such a 303 is the response
                            // this callback receives.
                            OkHttpClient okHttpClient = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(oAuthAuthorizationUrl)
                                    .build();

                            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(okhttp3.Call call, IOException e) {
                                    handleError();
                                    Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                                }

                                @Override
                                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                                    try {
                                        int responseCode = response.code();
                                        // The value defaults to empty so that startsWith still
                                        // works when no Location header is present.
                                        String locatinUrl = "";
                                        if (!response.headers("Location").isEmpty())
                                            locatinUrl = response.headers("Location").get(0);
                                        // Example: a 303 whose Location begins with the edition
                                        // code is broadcast as a smart-action intent and ends the
                                        // flow without any UI. A 200 login page, or a redirect
                                        // elsewhere, opens the internal web view on the original
                                        // authorization URL so the user can sign in.
                                        if (responseCode == HTTP_REDIRECT && locatinUrl.startsWith(ContainerCore.getEditionCode())) {
                                            Intent finishIntent = NavigationIntentFactory.newSmartActionIntent(locatinUrl, OAuthLoginProvider.this.context);
                                            OAuthLoginProvider.this.context.sendBroadcast(finishIntent);
                                        } else {
                                            Intent intent = new Intent(context, OAuthInternalWebViewActivity.class);
                                            intent.putExtra("targetParameterValue", oAuthAuthorizationUrl);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        handleError();
                                        Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            handleError();
                            Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                        handleError();
                        Log.e(this.getClass().getSimpleName(), t.getMessage(), t);
                    }
                });
    }

    /**
     * onError is called before cleanState because cleanState nulls the listener. The network error
     * dialog is then posted one second later on the main looper, because some callers run on
     * OkHttp's background threads.
     */
    private void handleError() {
        if (loginListener != null) {
            loginListener.onError();
        }
        cleanState();
        new Handler(Looper.getMainLooper()).postDelayed(() -> showDialog(), 1000);
    }

    private void showDialog() {
        Intent intent = new Intent(context, GenericPopupMessageDialogActivity.class);
        intent.putExtra("title", context.getString(R.string.oauth_error_network_title));
        intent.putExtra("message", context.getString(R.string.oauth_error_network_message));
        // Started as a new task because the stored context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void refreshOAuthFlow() {
        // Reads the stored token and provider id through a freshly created data provider rather
        // than the injected one.
        final LoginDataProvider loginDataProvider = LoginService.createLoginDataProvider(context);

        OAuthServices.tokenValidityCheckService(context)
                .check(loginDataProvider.readToken(),
                        loginDataProvider.readProviderId(),
                        ContainerCore.getEditionCode())
                .enqueue(new Callback<TokenValidityCheckServiceResponse>() {
                    @Override
                    public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                        // A missing body is handled like a cancellation, which keeps the user's
                        // current credentials.
                        if (response.body() == null) {
                            onRefreshCanceled(loginDataProvider);
                            return;
                        }
                        String oAuthAuthorizationUrl = response.body().authUrl;
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(oAuthAuthorizationUrl)
                                .build();

                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                onRefreshCanceled(loginDataProvider);
                                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                                int responseCode = response.code();
                                String locationUrl = "";
                                if (!response.headers("Location").isEmpty())
                                    locationUrl = response.headers("Location").get(0);
                                // In the redirect case, a receiver waits for the authentication
                                // activity to finish and the Location URL is sent as an
                                // ACTION_VIEW broadcast. Otherwise the receiver waits for the web
                                // view, which is opened on the authorization URL, to finish.
                                // Either finish ends the refresh through onRefreshCanceled.
                                if (responseCode == HTTP_REDIRECT && locationUrl.startsWith(ContainerCore.getEditionCode())) {
                                    AuthenticationBroadcastReceiver authenticationBroadcastReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled(loginDataProvider));
                                    authenticationBroadcastReceiver.register(OAuthLoginProvider.this.context, "com.syrivel.activtouch.AuthenticationActivityFinish");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl));
                                    OAuthLoginProvider.this.context.sendBroadcast(intent);
                                } else {
                                    AuthenticationBroadcastReceiver authenticationBroadcastReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled(loginDataProvider));
                                    authenticationBroadcastReceiver.register(OAuthLoginProvider.this.context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
                                    Intent intent = new Intent(OAuthLoginProvider.this.context, OAuthInternalWebViewActivity.class);
                                    intent.putExtra("targetParameterValue", oAuthAuthorizationUrl);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    OAuthLoginProvider.this.context.startActivity(intent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                        onRefreshCanceled(loginDataProvider);
                        Log.e(this.getClass().getSimpleName(), t.getMessage(), t);
                    }
                });
    }

    /**
     * Every exit of a refresh lands here: the credential is stored as "VALID_CREDENTIAL" and the
     * listener gets onSuccess, so a failed or abandoned refresh leaves the user logged in.
     * onSuccess must run before cleanState, which nulls the listener.
     */
    private void onRefreshCanceled(LoginDataProvider loginDataProvider) {
        loginDataProvider.storeCredentialState("VALID_CREDENTIAL");
        if (loginListener != null) {
            loginListener.onSuccess();
        }
        cleanState();
    }

    @Override
    public void endOAuthFlow(String tokenValue, String providerId) {
        // When no login is pending, for example after cleanState, the null-object listener stands
        // in so that OAuthLoginListener always receives a listener.
        if (loginListener == null) {
            loginListener = LoginListener.NULL;
        }

        LoginDataProvider loginDataProvider = LoginService.createLoginDataProvider(context);

        // A non-empty token is validated over the network, and OAuthLoginListener receives the
        // current silent flag, so an auto-login stays quiet.
        if (tokenValue != null && !tokenValue.isEmpty()) {

            Login oAuthRequestLogin = new OAuthRequestLogin(tokenValue, providerId);

            oAuthRequestLogin.startLogin(context,
                    new OAuthLoginListener(loginDataProvider, loginListener, silent, context));
        } else {

            // When the token is empty and nothing is stored either, cookies and login data are
            // cleared; the login event is posted in both cases.
            if (loginDataProvider.readToken().isEmpty()) {
                cleanLoginData();
            }

            LoginUtils.postLoginEvent();
        }
    }

}
