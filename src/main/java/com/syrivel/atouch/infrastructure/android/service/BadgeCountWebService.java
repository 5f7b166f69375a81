package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ActivContactProvider;

/**
 * The count of a list row ("count" attribute that is a URL): the maker's notification counter
 * service, asked for the edition and the logged user. Blocks: call it off the main thread.
 */
public class BadgeCountWebService {

    private final Context context;

    public BadgeCountWebService(Context context) {
        this.context = context;
    }

    /**
     * 0 when the service fails or answers no count.
     */
    public int getCount(String url) {
        LoginDataProvider login = LoginService.createLoginDataProvider(context);
        String parameters = "editionCode=" + encode(ContainerCore.getEditionCode())
                + "&userId=" + encode(login.readUserId())
                + "&token=" + encode(login.readToken());
        return new ActivContactProvider(url).getNotificationCount(parameters);
    }

    /**
     * Nobody logged in: no user, no token.
     */
    private static String encode(String value) {
        return value == null ? "" : URLEncoder.utf8Encode(value);
    }
}
