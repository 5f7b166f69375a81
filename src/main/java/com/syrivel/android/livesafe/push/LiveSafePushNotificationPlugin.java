/*
 * Receives a push payload, copies every Bundle entry into a string map and hands that map to the
 * SDK push receiver, returning whatever the receiver reports as handled. Private helpers compare a
 * sender id with the configured sender id resource and test whether the "default" body mentions a
 * broadcast id. Another helper turns that body's JSON "message" into a toast posted on the UI
 * handler.
 */
package com.syrivel.android.livesafe.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.livesafemobile.livesafesdk.R;
import com.livesafemobile.livesafesdk.push.LiveSafePushReceiver;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.plugin.pushnotification.plugin.PushNotificationPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveSafePushNotificationPlugin implements PushNotificationPlugin {

    private static final String LIVE_SAFE_BODY = "default";

    private static final String LIVE_SAFE_MESSAGE = "message";

    private static final String LIVE_SAFE_BROADCASTID = "broadcastid";

    private static final String LIVE_SAFE_FROM_ID = "from";

    @Override
    public boolean handle(Context context, Bundle data) {
        String pushSenderId = data.getString(LIVE_SAFE_FROM_ID);
        Map<String, String> attributes = new HashMap<String, String>();
        for (String key : data.keySet()) {
            // Bundle.getString yields null for entries whose value is not a String, so such keys
            // arrive in the map with null values.
            attributes.put(key, data.getString(key));
        }

        return LiveSafePushReceiver.handleMessage(context, attributes);
    }

    private boolean isLiveSafeMessage(Context context, String senderId) {
        return context.getString(R.string.gcm_sender_id).equals(senderId);
    }

    private boolean isBroadcastMessage(Bundle data) {
        String body = data.getString(LIVE_SAFE_BODY);
        // This is a plain substring test on the raw body, not a JSON parse; a null or empty body
        // gives false.
        return !TextUtils.isEmpty(body) && body.contains(LIVE_SAFE_BROADCASTID);
    }

    private void fallbackHandler(final Context context, Bundle data) {
        String body = data.getString(LIVE_SAFE_BODY);
        String finalTextMessage;
        // Any failure while parsing, such as a missing body, invalid JSON or no "message" key,
        // falls back to the localized error text.
        try {
            JSONObject json_data = new JSONObject(body);
            finalTextMessage = json_data.getString(LIVE_SAFE_MESSAGE);
        } catch (Exception e) {
            finalTextMessage = context.getString(com.syrivel.android.R.string.live_safe_push_error_handler);
        }
        final String textMessage = finalTextMessage;
        // Toasts need a thread with a looper, so the message is posted to the UI handler instead
        // of being shown from the calling thread.
        ATouchMainLooper.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, textMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
