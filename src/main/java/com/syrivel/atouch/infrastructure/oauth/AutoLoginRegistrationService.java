package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The OAuth backend's auto-login registration (R.string.oauth_register_url): this installation of an
 * edition signs in with a token it was given, without the sign-in page.
 */
public interface AutoLoginRegistrationService {

    @FormUrlEncoded
    @POST("register")
    Call<AutoLoginResponse> autoLoginRegister(@Field("editionCode") String editionCode, @Field("token") String token,
                                              @Field("installationId") String installationId);
}
