/*
 * Validates an OAuth token against the token check service and reports the outcome to a
 * web-request listener. No network, no response body or a transport failure each give
 * onInitialisationFail. A body whose credential state counts as authenticated is passed on as JSON
 * together with the token, provider id and state. Any other body gives onLoginFailedResponse.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.infrastructure.android.service.OAuthCredential;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OAuthRequestLogin implements Login {
    private String token;
    private String providerId;

    public OAuthRequestLogin(String token, String providerId) {
        this.token = token;
        this.providerId = providerId;
    }

    @Override
    public void startLogin(Context context, final WebRequestListener listener) {
        if (canPerformLogin(context)) {
            OAuthServices.tokenValidityCheckService(context)
                    .check(token, providerId, ContainerCore.getEditionCode())
                    .enqueue(new Callback<TokenValidityCheckServiceResponse>() {
                        @Override
                        public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                            // Gson renders any non-null body as at least "{}", so the emptiness
                            // test in effect only catches a missing body, which Retrofit gives for
                            // an unsuccessful HTTP status.
                            String userInformation = response.body() == null ? null : new Gson().toJson(response.body());
                            if (StringUtils.isNullOrEmpty(userInformation)) {
                                listener.onInitialisationFail();
                            } else {
                                if (OAuthCredential.isAuthenticated(response.body().credentialState)) {
                                    listener.onSuccessResponse(userInformation, token, providerId, response.body().credentialState);
                                } else {
                                    listener.onLoginFailedResponse();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                            listener.onInitialisationFail();
                        }
                    });
        } else {
            listener.onInitialisationFail();
        }
    }

    /**
     * Only network availability is checked here; the token itself is not inspected before the
     * request is sent.
     */
    public boolean canPerformLogin(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }
}
