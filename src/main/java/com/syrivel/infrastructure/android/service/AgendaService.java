package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaAlarmReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Date;

/**
 * Agenda reminders. One alarm is set at a time, for the next reminder: an appointment's begin less
 * its alert interval (minutes). AgendaAlarmReceiver posts it and calls updateAgendaReminders again,
 * which sets the one after.
 */
public class AgendaService {

    private static final long MINUTE_MS = 60 * 1000L;

    /**
     * Sets the alarm for the earliest reminder still ahead, counting the appointments that share its
     * time, or cancels it when none is left. Appointments are the undeleted rows of
     * sql_req_list_appointments.
     */
    public static void updateAgendaReminders(final Context context) {
        final Intent intent = new Intent(context, AgendaAlarmReceiver.class);
        intent.putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, context.getString(R.string.scheme_name));
        final long now = System.currentTimeMillis();
        long next = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_appointments)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Long>() {
                    @Override
                    public Long execute(Cursor cursor) {
                        long next = Long.MAX_VALUE;
                        int count = 0;
                        do {
                            String begin = SQLiteQueryUtils.getString(cursor, "begin", null);
                            Date beginDate = SQLiteQueryUtils.parseDateTime(begin);
                            if (beginDate == null) {
                                continue;
                            }
                            long reminder = beginDate.getTime() - SQLiteQueryUtils.getInt(cursor, "alert_interval") * MINUTE_MS;
                            if (reminder <= now || reminder > next) {
                                continue;
                            }
                            // An earlier reminder restarts the count; the first appointment of a time names it.
                            if (reminder < next) {
                                next = reminder;
                                count = 0;
                                intent.putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, SQLiteQueryUtils.getString(cursor, "subject", ""));
                                intent.putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, begin);
                                intent.putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, SQLiteQueryUtils.getString(cursor, "sherpa_key", ""));
                            }
                            intent.putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, ++count);
                        } while (cursor.moveToNext());
                        return next;
                    }
                }, Long.MAX_VALUE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One request code: every update replaces the alarm set before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (next == Long.MAX_VALUE) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        }
    }

    /**
     * The time the agenda opens on.
     */
    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * Opens the page of the appointment's target: its session, or its exhibitor for the other kinds.
     */
    public static void gotoTarget(Context context, Appointment appointment) {
        SmartActionType page = appointment.getType() == Appointment.AgendaAppointmentType.SESSION
                ? SmartActionType.OPEN_SESSION : SmartActionType.OPEN_EXHIBITOR;
        context.sendBroadcast(NavigationIntentFactory.buildStickyGoToPageIntent(context, page.action(),
                String.valueOf(appointment.getTargetID())));
    }

    /**
     * The colour of the appointment's kind.
     */
    public static void setBackgroundForEvent(View view, Appointment.AgendaAppointmentType type) {
        view.setBackgroundResource(type == Appointment.AgendaAppointmentType.SESSION ? R.color.agenda_session
                : type == Appointment.AgendaAppointmentType.EXHIBITOR ? R.color.agenda_exhibitor
                : type == Appointment.AgendaAppointmentType.MEETING ? R.color.agenda_meeting
                : R.color.agenda_other);
    }
}
