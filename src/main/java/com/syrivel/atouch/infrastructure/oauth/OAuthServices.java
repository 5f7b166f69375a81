/*
 * Builds Retrofit clients for the token validation and auto-login registration endpoints, whose
 * base URLs come from string resources, and uses the validation client to refresh the stored
 * credential state. getCredentialState reads the saved token and provider id, sends them with the
 * edition code, and on a successful reply stores and returns the server's credential state.
 */
package com.syrivel.atouch.infrastructure.oauth;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDataProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OAuthServices {

    public static TokenValidityCheckService tokenValidityCheckService(Context context) {
        // A new OkHttpClient is built on every call, and a stalled connect, write or read fails
        // after 10 seconds.
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_token_validation_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(TokenValidityCheckService.class);
    }

    public static AutoLoginRegistrationService autoLoginRegistrationService(Context context) {
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_register_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(AutoLoginRegistrationService.class);
    }

    /**
     * Synchronous call, don't use on main thread!
     * @param context the context to use
     * @return the credential state or <code>null</code>
     */
    public static String getCredentialState(Context context) {
        final LoginDataProvider loginData = LoginService.createLoginDataProvider(context);
        final TokenValidityCheckService tokenValidityCheckService = tokenValidityCheckService(context);
        final Call<TokenValidityCheckServiceResponse> call =
                tokenValidityCheckService.check(loginData.readToken(), loginData.readProviderId(), ContainerCore.getEditionCode());
        try {
            Response<TokenValidityCheckServiceResponse> response = call.execute();
            // Only 2xx responses count as success; any other status falls through to return null
            // without touching the stored state.
            if(response.isSuccessful()) {
                final String credentialState = response.body().credentialState;
                loginData.storeCredentialState(credentialState);
                return credentialState;
            }
        } catch (IOException e) {
            Log.d(OAuthServices.class.getSimpleName(),e.getLocalizedMessage(),e);
        }
        return null;
    }
}
