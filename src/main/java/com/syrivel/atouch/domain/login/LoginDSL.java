/*
 * Logs the user in or checks an existing session: an already logged user is handled by the stored
 * credential state; anyone else starts a login with the same listener.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class LoginDSL {

    public static void login(Context context, LoginListener listener) {

        LoginProvider loginProvider = LoginService.createProvider(context);
        LoginDataProvider loginDataProvider = LoginService.createLoginDataProvider(context);


        if (loginProvider.isLogged()) {
            // A String switch compares with equals; any state other than the two cases forces a
            // logout without calling the listener, and a null state throws NullPointerException.
            switch (loginDataProvider.readCredentialState()) {
                case "VALID_CREDENTIAL":
                    listener.onSuccess();
                    break;
                case "REFRESH_CREDENTIAL":
                    loginProvider.refresh(listener);
                    break;
                default:
                    LogoutUtils.forceLogout(context);
                    break;
            }
        } else {
            loginProvider.login(listener);
        }
    }


}
