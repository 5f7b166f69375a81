/*
 * Builds lists of agenda days and reads and writes appointments for the show. The two day builders
 * return AgendaDay lists in date order. Their captioned conference days come either from a
 * database query or from the show dates, and plain days are added before and after, with the
 * counts taken from integer resources. getAppointmentsForConferenceDays queries across the whole
 * span that getDays returns, padding included. Both appointment readers prefix meeting subjects
 * according to request status. addAppointement and updateAppointement write through
 * UserDataProvider and only then rebuild the agenda reminders.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaDataProvider {

    /**
     * Column of the days query that holds the edition date string, which SQLiteQueryUtils parses.
     */
    private static final String DAY_COLUMN = "day";


    /*
    * Generate list of days from the conference days, padded with the number of days
    * before and after the show specified in the resources
    * */
    public static List<AgendaDay> getDaysUsingConferenceDay(Context context) {
        List<AgendaDay> result = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_get_days)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<AgendaDay>>() {
                    @Override
                    public List<AgendaDay> execute(Cursor cursor) throws Exception {
                        List<AgendaDay> result = new ArrayList<>();
                        // Captions are numbered from 1 in cursor order, so the query's row order
                        // decides which day is day 1.
                        int i = 1;
                        // The do/while reads the current row before moving on, so the cursor must
                        // already be on a row when execute runs.
                        do {
                            result.add(new AgendaDay(SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(cursor.getColumnIndex(DAY_COLUMN))),
                                    String.format(ContainerResources.getLocalizedString(context, "day_caption_format"),i++),
                                    true));
                        } while (cursor.moveToNext());
                        return result;
                    }
                }, new ArrayList<AgendaDay>());

        int beforeDays = context.getResources().getInteger(R.integer.agenda_days_before_show);
        int afterDays = context.getResources().getInteger(R.integer.agenda_days_after_show);
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        // With no conference days, padding is centred on today; otherwise it starts from the first
        // day. Each step moves back one day and inserts at index 0, so with a first day of the
        // 10th and 2 before-days the list becomes 8th, 9th, 10th.
        cal.setTime(result.size() == 0 ? date : result.get(0).getDayTime());
        for (int i = 0; i != beforeDays; ++i) {
            cal.add(Calendar.DATE, -1);
            result.add(0, new AgendaDay(cal.getTime()));
        }

        // The size check sees the list after the before-padding. So an empty query with 2
        // before-days and 1 after-day gives today-2, today-1, today, because the after-days
        // continue from yesterday.
        cal.setTime(result.size() == 0 ? date : result.get(result.size() - 1).getDayTime());
        for (int i = 0; i != afterDays; ++i) {
            cal.add(Calendar.DATE, 1);
            result.add(new AgendaDay(cal.getTime()));
        }

        return result;
    }

    /*
    * Generate list of days from the show dates, padded with the number of days
    * before and after the show specified in the resources
    * */
    public static List<AgendaDay> getDays(Context context) {
        Calendar cal = Calendar.getInstance();
        List<AgendaDay> result = new ArrayList<AgendaDay>();
        Date[] showDate = PermissionManager.getShowDates(context);
        // The end date is moved one day later to act as an exclusive bound. The shifted value is
        // written back into the array, and later steps read it as showDate[1].
        cal.setTime(showDate[1]);
        cal.add(Calendar.DATE, +1);
        showDate[1] = cal.getTime();
        int i = 1;

        cal.setTime(showDate[0]);
        // At least one captioned day is always added, even when the start is not before the bound.
        // For show dates from the 10th to the 12th, the bound becomes the 13th, and the 10th, 11th
        // and 12th get captions 1, 2 and 3.
        while (true) {
            Date dayTime = cal.getTime();
            result.add(new AgendaDay(dayTime, String.format(ContainerResources.getLocalizedString(context, "day_caption_format"), i++), true));
            cal.add(Calendar.DATE, 1);
            if (!cal.getTime().before(showDate[1])) {
                break;
            }
        }

        int beforeDays = context.getResources().getInteger(R.integer.agenda_days_before_show);
        cal.setTime(showDate[0]);
        // Before-days step back first and then insert at index 0, which keeps the list in date
        // order.
        for (int temp = 0; temp != beforeDays; ++temp) {
            cal.add(Calendar.DATE, -1);
            Date dayTime = cal.getTime();
            result.add(0, new AgendaDay(dayTime));
        }

        int afterDays = context.getResources().getInteger(R.integer.agenda_days_after_show);
        // After-days start at the exclusive bound itself, so in the example above they begin with
        // the 13th.
        cal.setTime(showDate[1]);
        for (int temp = 0; temp != afterDays; ++temp) {
            Date dayTime = cal.getTime();
            result.add(new AgendaDay(dayTime));
            cal.add(Calendar.DATE, 1);
        }

        return result;
    }

    public static List<Appointment> getAppointmentsForDay(Context context, final Date day, boolean considerOnlyUnDeleted) {
        // The flag picks one of two stored queries: true uses the plain day query, false uses its
        // deleted variant.
        int queryId = considerOnlyUnDeleted ? R.string.sql_req_get_appointments_for_day : R.string.sql_req_get_appointments_for_day_deleted;
        return SQLiteQueryFactory.buildShowDataQuery(context, queryId)
                .addDateParam(":date", day)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<Appointment>>() {
                    @Override
                    public List<Appointment> execute(Cursor cursor) throws Exception {
                        List<Appointment> appointments = new ArrayList<Appointment>();
                        do {
                            Appointment appointment = new Appointment();
                            UserDataProvider.parseResultLineToEntity(cursor, appointment);
                            // Only meetings get a prefix: status 4 adds "Confirm: " and status 3
                            // adds "Pending: ". Other types and statuses keep the stored subject.
                            if (appointment.getType().equals(Appointment.AgendaAppointmentType.MEETING)) {
                                if (appointment.getRequestStatus() == 4) {
                                    appointment.setSubject("Confirm: " + appointment.getSubject());
                                } else if (appointment.getRequestStatus() == 3) { // status pending
                                    appointment.setSubject("Pending: " + appointment.getSubject());
                                }
                            }
                            appointments.add(appointment);
                        } while (cursor.moveToNext());
                        return appointments;
                    }
                }, new ArrayList<Appointment>());
    }

    public static List<Appointment> getAppointmentsForConferenceDays(Context context, boolean considerOnlyUnDeleted) {
        // getDays always returns at least one day, so the first and last elements exist. The date
        // range covers the padding days as well as the show itself.
        List<AgendaDay> days = getDays(context);

        int queryId = considerOnlyUnDeleted ? R.string.sql_req_get_appointments_for_conference_days : R.string.sql_req_get_appointments_for_conference_days_deleted;

        return SQLiteQueryFactory.buildShowDataQuery(context, queryId)
                .addDateParam(":startdate", days.get(0).getDayTime())
                .addDateParam(":enddate", days.get(days.size() - 1).getDayTime())
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<Appointment>>() {
                    @Override
                    public List<Appointment> execute(Cursor cursor) throws Exception {
                        List<Appointment> appointments = new ArrayList<Appointment>();
                        do {
                            Appointment appointment = new Appointment();
                            UserDataProvider.parseResultLineToEntity(cursor, appointment);
                            // The subject prefixing here is the same as in getAppointmentsForDay.
                            if (appointment.getType().equals(Appointment.AgendaAppointmentType.MEETING)) {
                                if (appointment.getRequestStatus() == 4) {
                                    appointment.setSubject("Confirm: " + appointment.getSubject());
                                } else if (appointment.getRequestStatus() == 3) { // status pending
                                    appointment.setSubject("Pending: " + appointment.getSubject());
                                }
                            }
                            appointments.add(appointment);
                        } while (cursor.moveToNext());
                        return appointments;
                    }
                }, new ArrayList<Appointment>());
    }

    public static void addAppointement(Context context, Appointment appointment) {
        // The row is inserted first; the statistic is sent and the reminders are rebuilt only
        // afterwards.
        UserDataProvider.insert(context, appointment);
        // user's stats
        if(appointment.getRequestStatus()==2){
            StatisticSender.sendFromCurrentPage(context, EventStatType.REQUEST_APPOINTMENT, appointment.getTargetID().toString());
        }else if(appointment.getRequestStatus()==1){
            StatisticSender.sendFromCurrentPage(context, EventStatType.REQUEST_CALLBACK, appointment.getTargetID().toString());
        }else{
            StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_APPOINTMENT, appointment.getType().getCaption(),
                    appointment.getTargetID() == null ? null : appointment.getTargetID().toString());
        }
        AgendaService.updateAgendaReminders(context);
    }

    public static void updateAppointement(final Context context, Appointment appointment) {
        UserDataProvider.update(context, appointment);
        // Reminders are rebuilt after every update, just as after an insert.
        AgendaService.updateAgendaReminders(context);
    }

    public static boolean isSessionNeedWarning(Context context, int sessionId) {
        // Runs against the generic query source rather than the show data query used elsewhere
        // here, binding the session id and reading a boolean result.
        return SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_req_session_requires_warning).addParam(":session_id", sessionId).execForBoolean();
    }

}
