package com.syrivel.android.peoplefinder.service;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.common.http.URLEncoder;

import okhttp3.Response;

/**
 * One share of the logged user's location with another user (the target), posted as the form
 * user, token, target, location (the shared location's JSON); the backend then pushes it to the
 * target.
 */
public class ShareLocationRequest {

    private final String url;
    private final String userID;
    private final String token;
    private final String targetUserID;
    private final int timeoutMillis;
    private boolean sent;

    ShareLocationRequest(String url, String userID, String token, String targetUserID, int timeoutMillis) {
        this.url = url;
        this.userID = userID;
        this.token = token;
        this.targetUserID = targetUserID;
        this.timeoutMillis = timeoutMillis;
    }

    public void send(String locationJSON) {
        String parameters = "user=" + URLEncoder.utf8Encode(userID)
                + "&token=" + URLEncoder.utf8Encode(String.valueOf(token))
                + "&target=" + URLEncoder.utf8Encode(targetUserID)
                + "&location=" + URLEncoder.utf8Encode(locationJSON);
        try (Response response = HttpUtil.post(url, parameters, timeoutMillis)) {
            sent = response.isSuccessful();
        } catch (Exception e) {
            Logger.getLogger().w(getClass(), "Unable to share the location with " + targetUserID, e);
            sent = false;
        }
    }

    public boolean hasBeenSuccessfullySend() {
        return sent;
    }
}
