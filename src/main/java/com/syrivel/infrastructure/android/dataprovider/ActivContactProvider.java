/*
 * Fetches a notification count from a configured URL. getNotificationCount adds the query
 * parameters to the URL, sends the request, and passes a successful, non-empty body to
 * extractNotificationCount to parse as JSON. Any failure along the way gives 0.
 */
package com.syrivel.infrastructure.android.dataprovider;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class ActivContactProvider {

    private static final String ATTR_SUCCESS = "success";
    private static final String ATTR_NOTIFICATION_COUNT = "notificationCount";

    private String notificationURL;

    public ActivContactProvider(String notificationURL) {
        this.notificationURL = notificationURL;
    }

    public int getNotificationCount(String parameters) {
        try (Response response = HttpUtil.getResponse(URLUtil.composeURL(notificationURL, parameters))) {
            // OkHttp's contentLength() returns -1 when the length is unknown, so this check skips
            // only a body declared as empty.
            if (response.isSuccessful() && response.body().contentLength() != 0) {
                return extractNotificationCount(response.body().string());
            }
        } catch (Exception e) {
            // return 0
        }

        return 0;
    }

    private int extractNotificationCount(String content) {
        int nbNotifications = 0;
        try {
            JSONObject jsonObject = new JSONObject(content);

            // Both fields are read as strings and then parsed. A missing key or an unparsable
            // count is logged, and the count stays at 0.
            boolean success = Boolean.parseBoolean(jsonObject.getString(ATTR_SUCCESS));
            if (success) {
                nbNotifications = Integer.parseInt(jsonObject.getString(ATTR_NOTIFICATION_COUNT));
            }

        } catch (Throwable e) {
            Logger.getLogger().w(getClass(), "Unable to read response from the server", e);
        }

        return nbNotifications;
    }
}
