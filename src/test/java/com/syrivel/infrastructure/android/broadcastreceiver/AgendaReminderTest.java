/*
 * Robolectric test of how AgendaAlarmReceiver schedules reminders. Appointments are inserted as
 * user_data rows, and the receiver is called directly as if a reminder had fired. The next alarm
 * is then read from the shadow AlarmManager and fired to check the notification it posts. Every
 * time is an offset from base, so each appointment lies reliably ahead or behind. The user locale,
 * the edition and Localizable.json are set up before onReceive, and tearDown resets the container.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Agenda reminders: the edition's init and every posted reminder set the alarm of the next one,
 * for the upcoming undeleted appointments, grouping those that share its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class AgendaReminderTest {

    private static final long MINUTE = 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A whole minute one hour ahead: at 10:07:42, base is 11:07:00, so a 15-minute alert at
     * 10:52:00 is still in the future.
     */
    private final long base = System.currentTimeMillis() / MINUTE * MINUTE + 60 * MINUTE;

    @After
    public void tearDown() {
        ContainerCore.reset(app);
    }

    /**
     * Runs SQL on the show database, the one the receiver reads appointments from.
     */
    private void sql(String sql, Object... args) {
        DataProviderFactory.getShowDatabase(app).execSQL(app, sql, args);
    }

    /**
     * Binds the subject to pl_str1, the start text to pl_date1 and the alert minutes before the
     * start to pl_int2.
     */
    private void appointment(String key, String subject, long begin, int alertMinutes) {
        sql("INSERT INTO user_data (sherpa_key, class_type, pl_str1, pl_date1, pl_int2) VALUES (?, 'Appointment', ?, ?, ?)",
                key, subject, date(begin), alertMinutes);
    }

    /**
     * Local-time text with seconds, the same form passed in the intent's date extra.
     */
    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    /**
     * Fires the alarm (its broadcast reaches the manifest's AgendaAlarmReceiver) and returns the
     * notification posted.
     */
    private Notification fire(ShadowAlarmManager alarms, ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is last in the shadow's list.
        return posted.get(posted.size() - 1);
    }

    @Test
    public void eachReminderSetsTheNextForTheUpcomingAppointments() throws Exception {
        // US locale, so the receiver uses the captions under "en" in Localizable.json.
        ContainerPreferencesKt.storeUserLocalePref(app, Locale.US);
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        // Plain format captions: one appointment shows its subject, and several show the first
        // subject plus the count of the others.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"agenda_reminder_caption\": \"%s\", \"agenda_reminder_caption_many_appointment\": \"%s and %d more\"}}}",
                StandardCharsets.UTF_8);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.peekNextScheduledAlarm());

        // Alert times: keynote at base-15; lunch at base-10-5 = base-15; tour at base+120 with no
        // lead time; breakfast at base-120, already past; cancelled at base-30. So base-15 is the
        // earliest upcoming time, shared by two rows.
        appointment("keynote", "Keynote", base, 15);
        appointment("lunch", "Lunch", base - 10 * MINUTE, 5);
        appointment("tour", "Expo tour", base + 120 * MINUTE, 0);
        appointment("breakfast", "Breakfast", base - 120 * MINUTE, 0);
        appointment("cancelled", "Cancelled", base, 30);
        // Deleted rows are skipped, so the cancelled appointment's earlier alert at base-30 never
        // wins.
        sql("UPDATE user_data SET deleted = 1 WHERE sherpa_key = 'cancelled'");

        // A reminder is posted: the next one, 15 minutes before the keynote, groups it with the lunch.
        Intent breakfast = new Intent()
                .putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, app.getString(R.string.scheme_name))
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, "breakfast")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, "Breakfast")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, date(base - 120 * MINUTE))
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, 1);
        // The extras match a fired breakfast reminder, so the call posts it and schedules the next
        // alarm.
        new AgendaAlarmReceiver().onReceive(app, breakfast);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(base - 15 * MINUTE, next.getTriggerAtMs());
        // "Lunch and 1 more": the lunch subject fills the first %s and the count of other grouped
        // rows fills %d.
        assertEquals("Lunch and 1 more", shadowOf(fire(alarms, next)).getContentTitle());

        // Once both are gone, the tour's own reminder is next; with none left, the alarm is cancelled.
        sql("UPDATE user_data SET deleted = 1 WHERE sherpa_key IN ('keynote', 'lunch')");
        new AgendaAlarmReceiver().onReceive(app, breakfast);
        next = alarms.peekNextScheduledAlarm();
        // With a zero-minute alert, the alarm falls exactly at the tour's start, base+120.
        assertEquals(base + 120 * MINUTE, next.getTriggerAtMs());
        assertEquals("Expo tour", shadowOf(fire(alarms, next)).getContentTitle());

        sql("UPDATE user_data SET deleted = 1");
        new AgendaAlarmReceiver().onReceive(app, breakfast);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
