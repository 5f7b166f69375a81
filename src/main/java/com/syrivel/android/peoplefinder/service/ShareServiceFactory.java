/*
 * Builds the people finder's service objects from app resources (share URL, request timeout,
 * location URL format) plus LoginService credentials and the edition code; it has no instances,
 * only static factories.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;

/**
 * The people finder's calls to its backend (peoplefinder_* URLs of values/backend.xml), made for
 * the logged user of the current edition.
 */
public class ShareServiceFactory {

    private ShareServiceFactory() {
    }

    /**
     * The share URL is formatted here with the edition code, so the request stays bound to the
     * edition that was current when it was created.
     */
    public static ShareLocationRequest newShareLocationRequest(Context context, String targetUserID) {
        return new ShareLocationRequest(
                context.getString(R.string.peoplefinder_share_url, ContainerCore.getEditionCode()),
                LoginService.getLoggedUserId(context),
                LoginService.getToken(context),
                targetUserID,
                context.getResources().getInteger(R.integer.peoplefinder_request_timeout_in_ms));
    }

    public static FetchUserDataWebService newFetchUserDataWebService(Context context) {
        // The location URL is passed unformatted; FetchUserDataWebService fills in the edition
        // code and the ID on each call.
        return new FetchUserDataWebService(context.getString(R.string.peoplefinder_location_url), ContainerCore.getEditionCode());
    }
}
