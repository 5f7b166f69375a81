/*
 * Wraps another LoginProvider and forwards every call to it unchanged, adding local cleanup only
 * to logout. After the wrapped provider logs out, the user's search history is cleared and the
 * stored last full-synchronisation time is reset to 0.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.UserService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

public class LoginProviderDecorator implements LoginProvider {


    /**
     * Both fields are set only by the constructor and used for every forwarded call.
     */
    private LoginProvider decoratedProvider;
    private Context context;

    public LoginProviderDecorator(LoginProvider decoratedProvider, Context context) {
        this.decoratedProvider = decoratedProvider;
        this.context = context;
    }

    @Override
    public void login(LoginListener loginListener) {
        decoratedProvider.login(loginListener);
    }

    @Override
    public void refresh(LoginListener loginListener) {
        decoratedProvider.refresh(loginListener);
    }

    @Override
    public void startOAuthFlow(String callback) {
        decoratedProvider.startOAuthFlow(callback);
    }

    @Override
    public void endOAuthFlow(String code, String providerId) {
        decoratedProvider.endOAuthFlow(code, providerId);
    }

    @Override
    public void doAutoLoginRegister(String acceptLanguage) {
        decoratedProvider.doAutoLoginRegister(acceptLanguage);
    }

    @Override
    public void logout() {
        // Cleanup runs only after the wrapped logout returns; the zero timestamp drops the record
        // of the logged-out user's last full sync.
        decoratedProvider.logout();
        UserService.clearSearchHistory(context);
        ContainerPreferencesKt.setLastFullSynchronisationTime(context, 0L);
    }

    @Override
    public boolean isLogged() {
        return decoratedProvider.isLogged();
    }

    @Override
    public boolean canAccess(String[] right) {
        return decoratedProvider.canAccess(right);
    }
}
