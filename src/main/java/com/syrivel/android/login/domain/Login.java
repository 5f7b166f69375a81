package com.syrivel.android.login.domain;

import android.content.Context;

/**
 * A login request to the backend; its outcome goes to the listener.
 */
public interface Login {

    void startLogin(Context context, WebRequestListener listener);
}
