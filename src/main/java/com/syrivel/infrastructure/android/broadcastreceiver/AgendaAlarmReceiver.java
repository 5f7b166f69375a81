/*
 * Turns a reminder alarm broadcast into a status-bar notification for an appointment. onReceive
 * first checks that the extras hold every expected key and that the scheme extra matches this
 * app's scheme_name; if not, it drops the broadcast. From the extras it builds a caption from the
 * subject and appointment count, a time text relative to today, and a tap action that opens the
 * agenda page. It then posts the notification and calls AgendaService.updateAgendaReminders. Sound
 * and vibration follow the user's agenda reminder preferences.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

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
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class AgendaAlarmReceiver extends BroadcastReceiver {

    /**
     * intentContainAllParameters requires all of these extra keys together before anything is
     * shown.
     */
    public static final String APPOINTMENT_SUBJECT_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.subject";
    public static final String APPOINTMENT_DATE_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.date";
    public static final String APPOINTMENT_SHERPA_KEY_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.id";
    public static final String APPOINTMENT_APPOINTMENT_COUNT = "com.syrivel.infrastructure.android.broadcastreceiver.appointmentCount";
    public static final String CURRENT_SCHEME_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.scheme_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intentContainAllParameters(context, intent)) {
            String subject = intent.getExtras().getString(APPOINTMENT_SUBJECT_INTENT_KEY);
            // The date extra is a string in the form SQLiteQueryUtils.parseDateTime reads, not
            // epoch millis.
            Date dateStart = SQLiteQueryUtils.parseDateTime(intent.getExtras().getString(APPOINTMENT_DATE_INTENT_KEY));
            String sherpaKey = intent.getExtras().getString(APPOINTMENT_SHERPA_KEY_INTENT_KEY);
            int appointmentCount = intent.getExtras().getInt(APPOINTMENT_APPOINTMENT_COUNT);

            String notificationCaption = createNotificationCaption(context, subject, appointmentCount);
            String notificationContentText = createNotificationContentText(context, dateStart);
            PendingIntent pendingIntent = createPendingIntent(context);
            Notification notification = createNotificationCompat(context, pendingIntent, notificationCaption, notificationContentText, dateStart.getTime());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 0 means each reminder replaces the one still showing from an earlier
            // alarm instead of stacking beside it.
            notificationManager.notify(0, notification);
            AgendaService.updateAgendaReminders(context);
        }
    }

    /**
     * A start on the same calendar day as now, by commons-lang DateUtils.isSameDay, gives only
     * hour and minute. Any other day gives the long weekday, month and hour form from the app's
     * own DateUtils.
     */
    private String createNotificationContentText(Context context, Date startDate) {
        return DateUtils.isSameDay(startDate, new Date()) ? com.syrivel.android.core.utils.DateUtils.formatHourMinute(context, startDate) : com.syrivel.android.core.utils.DateUtils.formatLongWeekdayLongMonthAndHour(context, startDate);
    }

    private PendingIntent createPendingIntent(Context context) {
        // The target is a smart action string: openPage/ followed by the agenda page id from
        // resources.
        Intent showMainActivityIntent = NavigationIntentFactory.newSmartActionIntent(String.format("openPage/%s", context.getString(R.string.agenda_page_id)), context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder and
        // replaces its extras each time.
        return PendingIntent.getBroadcast(context, 0, showMainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification createNotification(Context context, String notificationCaption) {
        Notification notification = new Notification(R.drawable.icon, notificationCaption, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (ContainerPreferencesKt.isAgendaReminderVibrationActivated(context)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (ContainerPreferencesKt.isAgendaReminderSoundActivated(context)) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        return notification;
    }

    private Notification createNotificationCompat(Context context, PendingIntent pendingIntent, String notificationCaption, String contextText, long when) {
        // Vibration and sound are added as default flags only when the matching preference is on;
        // with both off the value stays 0 and neither default is requested.
        int defaultFlags = 0;
        if (ContainerPreferencesKt.isAgendaReminderVibrationActivated(context)) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        }
        if (ContainerPreferencesKt.isAgendaReminderSoundActivated(context)) {
            defaultFlags |= Notification.DEFAULT_SOUND;
        }
        String channelId = "channel_01";

        // The channel is requested before the builder refers to its id.
        ATouchNotificationChannel.createNotificationChannel(context,channelId);

        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon_notification)
                .setAutoCancel(true).setDefaults(defaultFlags)
                .setContentTitle(notificationCaption).setContentText(contextText)
                .setWhen(when)
                .build();
    }

    private String createNotificationCaption(Context context, String subject, Integer appointmentCount) {
        // A count of 1 uses the single caption, which takes only the subject.
        if (appointmentCount == 1) {
            return String.format(ContainerResources.getLocalizedString(context, "agenda_reminder_caption"), subject);
        } else {
            // Other counts pass count minus one as the second argument, so 3 appointments give the
            // subject plus 2 more.
            return String.format(ContainerResources.getLocalizedString(context, "agenda_reminder_caption_many_appointment"), subject, appointmentCount - 1);
        }
    }

    private boolean intentContainAllParameters(Context context, Intent intent) {
        // Each key must be present, and the scheme extra must equal the app's scheme_name. The
        // scheme check runs last, so getString is only reached once its key is known to exist.
        return intent.getExtras().containsKey(CURRENT_SCHEME_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_SHERPA_KEY_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_DATE_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_SUBJECT_INTENT_KEY)
                && intent.getExtras().containsKey(APPOINTMENT_APPOINTMENT_COUNT)
                && intent.getExtras().getString(CURRENT_SCHEME_INTENT_KEY).equals(context.getString(R.string.scheme_name));
    }
}
