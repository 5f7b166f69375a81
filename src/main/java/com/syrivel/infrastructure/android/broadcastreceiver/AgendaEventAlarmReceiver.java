/*
 * Reads an appointment's subject, id, keys and start time from the alarm extras and reaches the
 * user in one of two ways. When isForeground finds this package's process in the foreground, the
 * dialog gets the subject and formatted date as one message. Otherwise a notification is posted,
 * and tapping it broadcasts to AgendaNotificationReceiver. The sherpa_key and editionCode extras
 * are passed on unchanged on both paths.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.notification.ATouchNotificationChannel;
import com.syrivel.infrastructure.android.activity.agenda.AgendaAlarmDialogActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

/*
 * Alarm activated from an appointment.
 * If the application is in the foreground -> show the dialog
 * otherwise -> post a notification
 */
public class AgendaEventAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String msg = intent.getStringExtra("APPOINTMENT_SUBJECT");

        // Missing extras fall back to 0, so an alarm without an id or a date uses id 0 and the
        // epoch as its time.
        Integer appointmentId = intent.getIntExtra("APPOINTMENT_ID", 0);

        String sherpaKey = intent.getStringExtra("sherpa_key");

        String editionCode = intent.getStringExtra("editionCode");

        long date = intent.getLongExtra("DATE", 0);

        // The message is the subject, a newline, then the formatted date; only the dialog path
        // uses it.
        String content = getNotificationContent(msg, getLocalDateString(date));

        if (isForeground(context)) {


            Intent alarmDialogIntent = new Intent(context, AgendaAlarmDialogActivity.class);
            // A receiver's context has no activity task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            alarmDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmDialogIntent.putExtra("MSG", content);
            alarmDialogIntent.putExtra("sherpa_key", sherpaKey);
            alarmDialogIntent.putExtra("editionCode", editionCode);

            context.startActivity(alarmDialogIntent);

        } else {

            Intent notificationIntent = new Intent(context, AgendaNotificationReceiver.class);
            notificationIntent.putExtra("sherpa_key", sherpaKey);
            notificationIntent.putExtra("editionCode", editionCode);

            // The negated id becomes the request code, so each appointment gets its own
            // PendingIntent: appointment 42 uses request code -42 and notification id 42.
            final int appointmentNegativeId = -appointmentId;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appointmentNegativeId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // With an empty subject, the caption is the localized reminder text with an empty
            // string where the subject goes.
            String notificationCaption = createNotificationCaption(context, "");

            // The body is the bare subject, and the appointment date is passed as the notification
            // timestamp.
            Notification notification = createNotificationCompat(context, pendingIntent, notificationCaption, msg, date);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the appointment id lets notifications for different appointments show side by
            // side, while a repeat for the same id replaces the earlier one.
            notificationManager.notify(appointmentId, notification);

        }
    }

    private String getLocalDateString(long date) {

        // DateFormatUtils.format uses the default time zone and locale.
        return DateFormatUtils.format(new Date(date), "MMM dd, yyy h:mm a");
    }

    /**
     * Returns true only if some running process is marked IMPORTANCE_FOREGROUND and its name
     * matches this package name, ignoring case; a null process list counts as background.
     */
    public static boolean isForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && context.getPackageName().equalsIgnoreCase(appProcess.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Notification createNotificationCompat(Context context, PendingIntent pendingIntent, String notificationCaption, String contextText, long when) {
        int defaultFlags = 0;
        if (ContainerPreferencesKt.isAgendaReminderVibrationActivated(context)) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        }
        if (ContainerPreferencesKt.isAgendaReminderSoundActivated(context)) {
            defaultFlags |= Notification.DEFAULT_SOUND;
        }
        String channelId = "channel_01";

        ATouchNotificationChannel.createNotificationChannel(context, channelId);

        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon)
                .setAutoCancel(true).setDefaults(defaultFlags)
                .setContentTitle(notificationCaption).setContentText(contextText)
                .setWhen(when)
                .build();
    }


    private String getNotificationContent(String subject, String localDateString) {

        return subject + "\n" + localDateString;
    }

    /*
   * Same caption format as AgendaAlarmReceiver
   */
    private String createNotificationCaption(Context context, String subject) {
        return String.format(ContainerResources.getLocalizedString(context, "agenda_reminder_caption"), subject);

    }
}
