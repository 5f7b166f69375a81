/*
 * Gives static access to the logged-in user's stored details and login state. Each getter builds a
 * fresh login data provider from the given context and reads one field from it. The login check
 * instead builds a plugin login provider on top of such a data provider once, and keeps it for
 * later calls.
 */
package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;

public class LoginService {
    /**
     * Created lazily by isUserLogged and then reused, so it keeps the context passed on the first
     * call that reached it.
     */
    private static LoginProvider provider;

    public static LoginProvider createProvider(Context ctx) {
        LoginDataProvider dataProvider = createLoginDataProvider(ctx);
        return PluginAbstractFactory.newLoginProvider().createLoginProvider(ctx, dataProvider);
    }

    public static LoginDataProvider createLoginDataProvider(Context ctx) {
        return new DataProviderFactory().newLoginDataProvider(ctx);
    }

    public static String getLoggedUserId(Context ctx) {
        return createLoginDataProvider(ctx).readUserId();
    }

    public static String getLoggedUserLogin(Context ctx) {
        return createLoginDataProvider(ctx).readLoginName();
    }

    public static String getToken(Context ctx) { return createLoginDataProvider(ctx).readToken(); }

    public static String getLoggedUserName(Context ctx) {
        return createLoginDataProvider(ctx).readUserName();
    }

    public static boolean isUserLogged(Context ctx) {
        // Without a current edition this returns false before any provider is built or cached.
        if(!ContainerCore.hasCurrentEdition()) return false;

        if(provider == null) {
            provider = createProvider(ctx);
        }

        return provider.isLogged();
    }

}
