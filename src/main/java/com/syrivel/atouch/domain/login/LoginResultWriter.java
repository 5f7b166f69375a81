package com.syrivel.atouch.domain.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;

import org.json.JSONObject;

/**
 * Stores the user of a successful login (the token check's user information) in the edition's
 * login data; the token and credential state are stored by the caller.
 */
public class LoginResultWriter {

    public void write(Context context, JSONObject userInformation) {
        LoginDataProvider loginDataProvider = LoginService.createLoginDataProvider(context);
        loginDataProvider.storeUserId(userInformation.optString("userId"));
        loginDataProvider.storeUserName(userInformation.optString("userName"));
        loginDataProvider.storeLoginName(userInformation.optString("login"));
        loginDataProvider.storeUserBackingType(userInformation.optString("backingType"));
    }
}
