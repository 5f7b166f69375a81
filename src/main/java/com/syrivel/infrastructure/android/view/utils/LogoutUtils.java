package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Logs the user out through the login provider (cookies, login data, search history, last sync
 * time), then tells the views (OnLogoutEvent) and the caller.
 */
public class LogoutUtils {

    private final Context context;
    private final Runnable onLogout;

    /**
     * onLogout runs after the logout; may be null.
     */
    public LogoutUtils(Context context, Runnable onLogout) {
        this.context = context;
        this.onLogout = onLogout;
    }

    public void beginLogout() {
        LoginService.createProvider(context).logout();
        BaseEventBus.post(new OnLogoutEvent());
        if (onLogout != null) {
            onLogout.run();
        }
    }

    /**
     * The stored credential is no longer accepted: logs out and tells the user.
     */
    public static void forceLogout(Context context) {
        new LogoutUtils(context, null).beginLogout();
        Toaster.newFailedMessage(context, ContainerResources.getLocalizedString(context, "login_message_bad_credential")).show();
    }
}
