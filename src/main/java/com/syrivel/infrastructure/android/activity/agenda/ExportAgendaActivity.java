/*
 * Exports the appointments stored in the app's database into an Android calendar the user owns. A
 * successful login sets a flag, and the next onResume asks for calendar read and write permission.
 * Once granted, a chooser dialog lists the owned calendars. The chosen calendar's id is passed to
 * export, which walks userAppointments by index: it inserts appointments with no same-title,
 * same-time instance, leaves exact matches alone, and resolves differing ones through a conflict
 * dialog or a remembered choice. Progress lives in fields, so the dialog can pause the walk and
 * its dismiss listener can resume it; a summary toast ends the activity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ExportAgendaActivity extends FragmentActivity {

    /**
     * Columns read from the Calendars provider; loadCalendars reads them by position, so the
     * PROJECTION_* constants below must follow this order.
     */
    public static final String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
            CalendarContract.Calendars.CALENDAR_COLOR,                // 2
            CalendarContract.Calendars.OWNER_ACCOUNT,                 // 3
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,         // 4
            CalendarContract.Calendars.ACCOUNT_TYPE,                  // 5
    };

    /**
     * Column names looked up in the appointments cursor by getUserAppointments.
     */
    public static final String SUBJECT = "subject";
    public static final String LOCAL = "local";
    public static final String DESCRIPTION = "description";
    public static final String BEGIN = "begin";
    public static final String END = "end";
    public static final String ALERT_INTERVAL = "alert_interval";

    /**
     * getRecordStatus reads position 0 as the event id, and positions 1 and 2 as the location and
     * description it compares.
     */
    public static final String[] INSTANCE_PROJECTION = new String[] {
            CalendarContract.Instances.EVENT_ID,      // 0
            CalendarContract.Instances.EVENT_LOCATION,      // 1
            CalendarContract.Instances.DESCRIPTION
    };

    /**
     * Positions into EVENT_PROJECTION.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;
    private static final int PROJECTION_COLOR_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    private static final int PROJECTION_ACCOUNT_TYPE = 5;

    /**
     * ALWAYS_PROMPT opens the conflict dialog for each differing entry; the other values are
     * stored when the user ticks apply-to-all and then decide every later conflict without a
     * dialog.
     */
    private enum UserChoice {
        REPLACE_ALL, COPY_ALL, SKIP_ALL, ALWAYS_PROMPT
    }

    /**
     * Set by the login success callback and cleared in onResume, so the permission and export flow
     * starts only after login, once per success.
     */
    private boolean safeToUseFragmentManager = false;

    private static final String[] permissionList = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * Values returned by getRecordStatus; any other value is the provider event id of an entry
     * that differs from the appointment.
     */
    private static final class RecordStatus {
        static int NOT_FOUND = -1;
        static int EXACT_MATCH = 0;
    }

    /**
     * Conflict dialog views, inflated once by initDialogControls and reused for every conflict, so
     * radio and checkbox state carry over between dialogs.
     */
    private View dialogContentView;
    private TextView dialogAppointmentDateView;
    private TextView dialogAppointmentTitleView;
    private CheckBox dialogCheckboxView;
    private RadioGroup dialogChoiceGroup;

    /**
     * Ids of the replace and copy radio buttons; any other checked id, including -1 when nothing
     * is checked, is treated as skip.
     */
    private int dialogReplaceId;
    private int dialogCopyId;

    /**
     * Export progress shared by export and the conflict dialog callbacks; exportAgenda resets the
     * index, the processed count, the saved choice and the stop flag before each run.
     */
    private int currentAppointmentIndex;
    private int processedAppointmentsCount;
    private int skippedAppointmentsCount;
    /**
     * Set by the Stop button so the dialog's dismiss listener does not resume the walk.
     */
    private boolean stopExport; //default value = false;
    private UserChoice savedUserChoice;

    /**
     * Filled by buildView before the calendar chooser appears; export reads it by
     * currentAppointmentIndex.
     */
    List<Appointment> userAppointments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On success only the flag is set, and the work starts in onResume; on error, finish is
        // posted to the UI thread.
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                safeToUseFragmentManager = true;
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the request, so a later resume does not start a second
        // permission request or a second export.
        if(safeToUseFragmentManager) {
            safeToUseFragmentManager = false;
            requestCalendarPermissionAndExportData();
        }
    }

    private void requestCalendarPermissionAndExportData(){
        // Request code 106 is checked again in the callback. The length check comes before
        // grantResults[0] and [1] are read, so an empty result from a cancelled request goes to
        // the denial branch instead of indexing out of range.
        FragmentUtils.requestPermissionsResult(this, permissionList, 106, new FragmentUtils.RequestPermissionsResultCallback() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == 106 && grantResults.length == permissionList.length && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    buildView();
                } else {
                    Toaster.newFailedMessage(getApplicationContext(), ContainerResources.getLocalizedString(ExportAgendaActivity.this, "agenda_calendar_permission_denied")).show();
                    finish();
                }
            }
        });
    }

    /**
     * Appointments are loaded only when at least one owned calendar exists. No calendars and no
     * appointments each end the activity with their own failure toast.
     */
    private void buildView(){
        final ArrayList<ListCalendarEntity> calendars = loadCalendars(this);
        if (calendars.size() == 0){
            Toaster.newFailedMessage(getApplicationContext(), ContainerResources.getLocalizedString(this, "agenda_calendar_permission_empty")).show();
            finish();
        } else {
            userAppointments = getUserAppointments();
            if (userAppointments.size() > 0) {
                // Inflated without a parent because the dialog set up below takes the view through
                // setView.
                View calendarChooserView = LayoutInflater.from(this).inflate(R.layout.export_agenda_select_calendar_layout, null);
                final AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                        .setTitle(ContainerResources.getLocalizedString(this, "export_agenda_select_calendar_title"))
                        .setView(calendarChooserView)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                final ListCalendarAdapter adapter = new ListCalendarAdapter(this, calendars);
                ListView calendarListView = calendarChooserView.findViewById(R.id.agenda_export_calendar_listview);
                calendarListView.setAdapter(adapter);
                final AlertDialog calendarChooserDialog = builder.create();
                // Tapping a row closes the chooser and exports into that calendar; Cancel finishes
                // without exporting.
                calendarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        calendarChooserDialog.dismiss();
                        exportAgenda(calendars.get(position).getId());
                    }
                });
                calendarChooserDialog.show();
            } else {
                Toaster.newFailedMessage(this, ContainerResources.getLocalizedString(this, "export_agenda_no_appointments")).show();
                finish();
            }
        }
    }

    /**
     * Only calendars with owner access level are returned, sorted by id. A null cursor yields an
     * empty list, which buildView reports as no calendars. For non-local accounts the extra line
     * is the owner account. It is blanked when it is null or equal to the display name, so a
     * calendar shown as "work" and owned by "work" gets "". Local calendars always get "".
     */
    private ArrayList<ListCalendarEntity> loadCalendars(Context context){
        ArrayList<ListCalendarEntity> calendarEntities = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "="
                + CalendarContract.Calendars.CAL_ACCESS_OWNER, null, "_id" + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final long calendarID = cursor.getLong(PROJECTION_ID_INDEX);
                final String displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
                final Integer rawColor = fixNullColor(cursor);
                boolean sourceLocal = cursor.getString(PROJECTION_ACCOUNT_TYPE).equals(CalendarContract.ACCOUNT_TYPE_LOCAL);
                String extraInfoCalendar = "";
                if (!sourceLocal){
                    extraInfoCalendar = cursor.getString(PROJECTION_OWNER_ACCOUNT_INDEX);
                    if (extraInfoCalendar == null || extraInfoCalendar.equals(displayName))
                        extraInfoCalendar = "";
                }
                calendarEntities.add(new ListCalendarEntity(calendarID, displayName, extraInfoCalendar, rawColor));
            }
            cursor.close();
        }
        return calendarEntities;
    }

    /**
     * The colour column is read as text and parsed back to an int. For example, "-16776961"
     * becomes -16776961, while a null or non-numeric value makes parseInt throw and the orange
     * colour resource is used.
     */
    private Integer fixNullColor(Cursor cursor) {
        Integer color;
        String rawColor = cursor.getString(PROJECTION_COLOR_INDEX);
        try {
            color = Integer.parseInt(rawColor);
        } catch (Exception ignored) {
            color = ContextCompat.getColor(this, R.color.orange);
        }
        return color;
    }

    /**
     * Starts a fresh walk from the first appointment, with prompting as the default for conflicts.
     */
    private void exportAgenda(long calendarID){
        currentAppointmentIndex = 0;
        processedAppointmentsCount = 0;
        savedUserChoice = UserChoice.ALWAYS_PROMPT;
        stopExport = false;
        export(calendarID, getTimeZone());
    }

    /**
     * The time zone id comes from the app's own database and is used to read its stored local
     * timestamps.
     */
    private String getTimeZone(){
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_get_timezone).execForString();
    }

    //get local date
    private Date formatDate(String date, String timezone){
        // The stored text is read as wall-clock time in the given zone and becomes an absolute
        // instant. In a zone two hours ahead of UTC, a stored 10:00:00 becomes 08:00 UTC. An
        // unknown zone id falls back to GMT in TimeZone.getTimeZone. Unparsable text yields the
        // current time instead of failing.
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inputFormatter.setTimeZone(TimeZone.getTimeZone(timezone));
        try {
            return inputFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * The time zone is read once for all rows. Rows missing begin or end are dropped, text columns
     * default to "", and the cursor is closed once all rows are read.
     */
    private List<Appointment> getUserAppointments() {
        SQLiteQuery qAppointments = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_list_appointments);
        List<Appointment> appointments = new ArrayList<>();
        Cursor c = qAppointments.execForCursor();
        String timezone = getTimeZone();
        while (c.moveToNext()) {
            String begin = SQLiteQueryUtils.getString(c, BEGIN, "");
            String end = SQLiteQueryUtils.getString(c, END, "");
            if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                Appointment appointment = new Appointment();
                appointment.setBegin(formatDate(begin, timezone));
                appointment.setEnd(formatDate(end, timezone));
                appointment.setSubject(SQLiteQueryUtils.getString(c, SUBJECT, ""));
                appointment.setLocation(SQLiteQueryUtils.getString(c, LOCAL, ""));
                appointment.setDescription(SQLiteQueryUtils.getString(c, DESCRIPTION, ""));
                appointment.setAlertInterval(SQLiteQueryUtils.getInt(c, ALERT_INTERVAL));
                appointments.add(appointment);
            }
        }
        c.close();
        return appointments;
    }

    /**
     * Each iteration classifies one appointment. A missing entry is inserted, and an exact match
     * is counted neither as processed nor as skipped. A differing entry either follows the saved
     * choice or opens the conflict dialog. Opening the dialog returns without advancing the index;
     * the dialog's dismiss listener then advances it and calls export again, so the walk continues
     * from the next appointment.
     */
    private void export(final long calendarID, final String timeZone) {
        while (currentAppointmentIndex < userAppointments.size()) {
            final Appointment appointment = userAppointments.get(currentAppointmentIndex);
            int recordID = getRecordStatus(calendarID, appointment);

            if (recordID == RecordStatus.NOT_FOUND) {
                addCalendarEntry(calendarID, appointment);
            } else if (recordID != RecordStatus.EXACT_MATCH) {
                if (savedUserChoice == UserChoice.ALWAYS_PROMPT){
                    askUserToResolveConflict(calendarID, timeZone, appointment, recordID);
                    return;
                } else {
                    if (savedUserChoice == UserChoice.REPLACE_ALL){
                        updateCalendarEntry(recordID, appointment);
                    } else if (savedUserChoice == UserChoice.COPY_ALL){
                        addCalendarEntry(calendarID, appointment);
                    } else if(savedUserChoice == UserChoice.SKIP_ALL){
                        skippedAppointmentsCount++;
                    }
                }
            }
            currentAppointmentIndex++;
        }

        // Reached only after the loop runs past the last appointment, including when the final
        // conflict dialog resumes the walk with nothing left.
        if (currentAppointmentIndex == userAppointments.size()) {
            displayResults();
        }
    }

    /**
     * An exact match wins; otherwise the last differing row returned decides the result.
     * Title, calendar and times are already equal through the query selection; only location and
     * description are compared here.
     */
    private int getRecordStatus(long calendarID, Appointment appointment){
        // Example: rows with ids 7 and 9 that both differ give 9, and if either row matches
        // exactly the result is EXACT_MATCH. A null cursor gives NOT_FOUND. Because appointment
        // fields default to "", an empty appointment field compared with a null column counts as
        // different.
        int recordID = RecordStatus.NOT_FOUND;
        Cursor cursor = getCursor(calendarID, appointment);
        if (cursor != null){
            while (cursor.moveToNext()) {
                //check if location and description are the same, suppose the title is the same (key)
                if (appointment.getLocation().equals(cursor.getString(1)) && appointment.getDescription().equals(cursor.getString(2))) {
                    recordID = RecordStatus.EXACT_MATCH;
                } else if (recordID != RecordStatus.EXACT_MATCH) {
                    recordID = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        return recordID;
    }

    /**
     * Continue applies the checked action, and if apply-to-all is ticked it stores that action for
     * later conflicts. Stop sets stopExport and finishes the activity. Both buttons close the
     * dialog, and any dismissal not preceded by Stop advances to the next appointment. A dismissal
     * without a button leaves the entry unchanged.
     */
    private void askUserToResolveConflict(final long calendarID, final String timeZone, final Appointment appointment, final int recordID){
        initDialogControls();
        String eventDate = DateUtils.formatShortDayShortMonth(this, appointment.getBegin());
        String eventBeginTime = DateUtils.formatHourMinute(this, appointment.getBegin());
        String eventEndTime = DateUtils.formatHourMinute(this, appointment.getEnd());
        dialogAppointmentTitleView.setText(appointment.getSubject());
        // The localized pattern receives the short date, then the begin time, then the end time.
        dialogAppointmentDateView.setText(String.format(ContainerResources.getLocalizedString(this, "export_agenda_user_conflict_date"), eventDate, eventBeginTime, eventEndTime));
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(ContainerResources.getLocalizedString(this, "export_agenda_user_conflict_title"))
                .setView(dialogContentView)
                .setPositiveButton(ContainerResources.getLocalizedString(this, "continueButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int checkedRadioButtonId = dialogChoiceGroup.getCheckedRadioButtonId();
                        boolean applyToAll = dialogCheckboxView.isChecked();
                        // Replace only rewrites location and description of the entry found, while
                        // copy inserts a second event with the same title and times.
                        if (checkedRadioButtonId == dialogReplaceId) {
                            updateCalendarEntry(recordID, appointment);
                            if (applyToAll) savedUserChoice = UserChoice.REPLACE_ALL;
                        } else if (checkedRadioButtonId == dialogCopyId) {
                            addCalendarEntry(calendarID, appointment);
                            if (applyToAll) savedUserChoice = UserChoice.COPY_ALL;
                        } else {
                            skippedAppointmentsCount++;
                            if (applyToAll) savedUserChoice = UserChoice.SKIP_ALL;
                        }
                    }
                })
                .setNegativeButton(ContainerResources.getLocalizedString(this, "export_agenda_stop_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopExport = true;
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // stopExport is already set here when Stop was pressed, because the button
                        // handler runs before the dialog is dismissed.
                        if (!stopExport) {
                            currentAppointmentIndex++;
                            export(calendarID, timeZone);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * The shared view is built once. On later calls it is still attached to the previous dialog's
     * container, so it is detached first; setView would otherwise add a view that already has a
     * parent, which Android rejects.
     */
    private void initDialogControls(){
        if (dialogContentView == null) {
            // Inflated with the device default theme context so the reused view matches the
            // dialog's look.
            this.dialogContentView = View.inflate(ProgressDialogUtil.getDefaultDeviceTheme(this), R.layout.export_agenda_activity_layout, null);
            TextView dialogHeadLine = dialogContentView.findViewById(R.id.agenda_export_user_choice_title);
            dialogHeadLine.setText(ContainerResources.getLocalizedString(this, "export_agenda_user_choice_title"));
            this.dialogAppointmentDateView = dialogContentView.findViewById(R.id.agenda_export_appointment_date);
            this.dialogAppointmentTitleView = dialogContentView.findViewById(R.id.agenda_export_appointment_subject);
            this.dialogCheckboxView = dialogContentView.findViewById(R.id.agenda_export_choice_apply_to_all);
            dialogCheckboxView.setText(ContainerResources.getLocalizedString(this, "export_agenda_choice_apply_to_all"));
            this.dialogChoiceGroup = dialogContentView.findViewById(R.id.agenda_export_user_action_group);
            TextView radioButtonReplace = dialogContentView.findViewById(R.id.agenda_export_choice_overwrite);
            radioButtonReplace.setText(ContainerResources.getLocalizedString(this, "export_agenda_choice_overwrite"));
            dialogReplaceId = radioButtonReplace.getId();
            TextView radioButtonCopy = dialogContentView.findViewById(R.id.agenda_export_choice_make_copy);
            radioButtonCopy.setText(ContainerResources.getLocalizedString(this, "export_agenda_choice_make_copy"));
            dialogCopyId = radioButtonCopy.getId();
            TextView radioButtonSkip = dialogContentView.findViewById(R.id.agenda_export_choice_skip);
            radioButtonSkip.setText(ContainerResources.getLocalizedString(this, "export_agenda_choice_skip"));
        }
        ViewGroup parent = (ViewGroup) dialogContentView.getParent();
        if (parent != null) {
            parent.removeView(dialogContentView);
        }
    }

    /**
     * The Instances URI requires the search window in milliseconds, appended as begin then end;
     * here the window is the appointment's own span. The selection then keeps only instances with
     * the same title, in the chosen calendar, whose start and end equal that span exactly.
     */
    private Cursor getCursor(long calendarID, Appointment appointment){
        final long start = appointment.getBegin().getTime();
        final long end = appointment.getEnd().getTime();

        final String selection = "((" + CalendarContract.Instances.TITLE + " = ?) AND ("
                + CalendarContract.Instances.CALENDAR_ID + " = ?) AND ("
                + CalendarContract.Instances.DTSTART + " = ?) AND ("
                + CalendarContract.Instances.DTEND + " = ?))";

        final String[] selectionArgs = new String[] {appointment.getSubject(), Long.toString(calendarID), Long.toString(appointment.getBegin().getTime()), Long.toString(appointment.getEnd().getTime())};

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);

        ContentResolver contentResolver = getContentResolver();

        return contentResolver.query(
                builder.build(),
                INSTANCE_PROJECTION,
                selection,
                selectionArgs,
                null       // Use the default sort order.
        );
    }

    //save appointment to calendar
    private void addCalendarEntry(long calendarID, Appointment appointment){
        // Begin and end are absolute instants, so the device's default zone id is stored as the
        // event time zone only to label the event; the provider requires a time zone for timed
        // events. Every insert counts as processed, whether it comes from a new appointment or a
        // copy.
        final long start = appointment.getBegin().getTime();
        final long end = appointment.getEnd().getTime();
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, appointment.getSubject());
        values.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Events.DESCRIPTION, appointment.getDescription());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarID);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
        processedAppointmentsCount++;
    }

    //update location and description
    private void updateCalendarEntry(int recordID, Appointment appointment){
        //new values
        ContentValues values = new ContentValues();
        // Only location and description are written, because title, calendar and times already
        // match through getCursor's selection.
        values.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Events.DESCRIPTION, appointment.getDescription());
        //update calendar entry
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, recordID);
        getContentResolver().update(updateUri, values, null, null);
        processedAppointmentsCount++;
    }

    /**
     * Inserts and updates both count as processed. A run with only exact matches, where nothing
     * was processed or skipped, shows the no-update message. The activity finishes after the toast
     * in every case.
     */
    private void displayResults(){
        String message;
        if (this.processedAppointmentsCount > 0) {
            message = String.format(ContainerResources.getLocalizedString(this, "export_agenda_appointments_processed_msg"), this.processedAppointmentsCount);
        } else if (this.processedAppointmentsCount == 0 && this.skippedAppointmentsCount > 0){
            message = ContainerResources.getLocalizedString(this, "export_agenda_skip_update_msg");
        } else {
            message = ContainerResources.getLocalizedString(this, "export_agenda_no_update_msg");
        }
        Toaster.newInfoToast(getApplicationContext(), message).show();
        finish();
    }

}
