package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.android.login.infrastructure.LoginProviderDecorator;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;

/**
 * The app's login (registered in META-INF/services): OAuth, with the local cleanup of
 * LoginProviderDecorator at logout.
 */
public class OAuthLoginProviderFactory implements LoginProviderFactory {

    @Override
    public LoginProvider createLoginProvider(Context context, LoginDataProvider loginDataProvider) {
        return new LoginProviderDecorator(new OAuthLoginProvider(loginDataProvider, context), context);
    }
}
