package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The OAuth backend's token check (R.string.oauth_token_validation_url): the state of a token for a
 * provider and an edition, the user it belongs to, and where the provider's sign-in page is.
 */
public interface TokenValidityCheckService {

    @GET("check")
    Call<TokenValidityCheckServiceResponse> check(@Query("token") String token, @Query("providerId") String providerId,
                                                  @Query("editionCode") String editionCode);
}
