package com.syrivel.atouch.domain.login;

/**
 * The logged user's identity and OAuth state, kept per edition.
 */
public interface LoginDataProvider {

    /**
     * Every key that reset() removes: all that login stores, logged flag included. Extra data
     * stored under other keys stays.
     */
    String[] KEYS = {
            "user_credentials_login", "user_name", "user_id", "user_backing_type", "user_logged_in",
            "OAUTH_TOKEN", "OAUTH_CREDENTIAL_STATE", "OAUTH_PROVIDER_ID"
    };

    String readLoginName();

    String readUserName();

    String readUserId();

    String readToken();

    void storeToken(String token);

    /**
     * "VALID_CREDENTIAL" or "REFRESH_CREDENTIAL" for a usable login.
     */
    String readCredentialState();

    void storeCredentialState(String credentialState);

    void storeProviderId(String providerId);

    String readProviderId();

    String readExtra(String parameter);

    boolean extraDataExist(String parameter);

    boolean isLogged();

    void storeLoginName(String loginName);

    void storeUserName(String userName);

    void storeUserId(String userId);

    void storeUserBackingType(String backingType);

    boolean isLoggedUserAnExhibitor();

    void markAsLogged();

    void markAsNotLogged();

    void storeExtraData(String parameter, String data);

    void removeExtraData(String parameter);

    /**
     * Removes every key of KEYS, which logs the user out.
     */
    void reset();
}
