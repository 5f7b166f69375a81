/*
 * Completes a successful OAuth login: it shows a localized success toast unless the inherited
 * silent flag is set, posts the login event, and then closes the screen behind the inherited
 * context.
 */
package com.syrivel.android.login.authentication;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.login.infrastructure.AbstractLoginWebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.view.utils.LoginUtils;

public class OAuthLoginListener extends AbstractLoginWebRequestListener {

    public OAuthLoginListener(LoginDataProvider loginDataProvider, LoginListener loginListener, boolean silent, Context context) {
        super(loginDataProvider, loginListener, silent, context);
    }

    @Override
    protected void onLoginSuccessful() {
        if (!silent) {
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "login_message_success"), Toast.LENGTH_LONG).show();
        }
        LoginUtils.postLoginEvent();
        // An application or service context cannot be finished, so the close happens only when the
        // context is an activity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
