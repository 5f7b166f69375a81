package com.syrivel.atouch.domain.login;

/**
 * The login of the user of an edition: LoginService builds one per call through the registered
 * LoginProviderFactory.
 */
public interface LoginProvider {

    void login(LoginListener loginListener);

    void refresh(LoginListener loginListener);

    void startOAuthFlow(String providerId);

    void endOAuthFlow(String token, String providerId);

    void doAutoLoginRegister(String token);

    void logout();

    boolean isLogged();

    boolean canAccess(String[] rights);
}
