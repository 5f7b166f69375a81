package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataProvider;

/**
 * Builds the data providers kept in the edition preferences.
 */
public class DataProviderFactory {

    public LoginDataProvider newLoginDataProvider(Context context) {
        return new SharedPreferenceLoginDataProvider(context);
    }
}
