package com.syrivel.atouch.infrastructure.android.service;

/**
 * The credential states of the OAuth backend's token check.
 */
public class OAuthCredential {

    /**
     * "VALID_CREDENTIAL" and "REFRESH_CREDENTIAL" log the user in; any other state does not.
     */
    public static boolean isAuthenticated(String credentialState) {
        return "VALID_CREDENTIAL".equals(credentialState) || "REFRESH_CREDENTIAL".equals(credentialState);
    }
}
