package com.livesafemobile.livesafesdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.livesafemobile.livesafesdk.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for LiveSafe's SDK push handler (not served). A message is LiveSafe's when its "from"
 * is the SDK's sender id; its "default" body is JSON whose "message" is shown as a notification.
 */
public class LiveSafePushReceiver {

    private static final String CHANNEL = "livesafe";

    public static boolean handleMessage(Context context, Map<String, String> data) {
        if (!context.getString(R.string.gcm_sender_id).equals(data.get("from"))) {
            return false;
        }
        String text = data.get("default");
        try {
            text = new JSONObject(text).getString("message");
        } catch (Exception e) {
            // not JSON: the body is shown as it came
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "LiveSafe", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(CHANNEL, 0, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("LiveSafe")
                .setContentText(text)
                .setAutoCancel(true)
                .build());
        return true;
    }
}
