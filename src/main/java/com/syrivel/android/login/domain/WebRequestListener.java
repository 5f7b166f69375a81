package com.syrivel.android.login.domain;

/**
 * Told the answer of a login request.
 */
public interface WebRequestListener {

    /**
     * The credential is good: response is the user information (JSON).
     */
    void onSuccessResponse(String response, String token, String providerId, String credentialState);

    /**
     * The backend refused the credential.
     */
    void onLoginFailedResponse();

    /**
     * No answer: no network, or the request failed.
     */
    void onInitialisationFail();
}
