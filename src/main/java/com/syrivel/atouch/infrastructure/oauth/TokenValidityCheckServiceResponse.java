package com.syrivel.atouch.infrastructure.oauth;

import com.google.gson.JsonObject;

/**
 * The token check's answer. Login keeps it whole as the user information (JSON), which
 * LoginResultWriter and the post-login popup (providerExtraData) read.
 */
public class TokenValidityCheckServiceResponse {

    public String credentialState;

    /**
     * The provider's sign-in page for this edition.
     */
    public String authUrl;

    public String userId;

    public String userName;

    public String login;

    /**
     * The kind of user, e.g. "exhibRep" for an exhibitor's representative.
     */
    public String backingType;

    public JsonObject providerExtraData;
}
