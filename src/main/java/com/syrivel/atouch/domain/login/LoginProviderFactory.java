package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin: register the one implementation in
 * META-INF/services/com.syrivel.atouch.domain.login.LoginProviderFactory.
 */
public interface LoginProviderFactory {

    LoginProvider createLoginProvider(Context context, LoginDataProvider loginDataProvider);
}
