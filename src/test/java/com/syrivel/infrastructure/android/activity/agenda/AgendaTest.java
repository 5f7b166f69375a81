/*
 * Robolectric tests of the agenda screens on the demo edition: a stub backend runs for the class,
 * and login state is cleared before and after each test. Helpers move between screens the way the
 * app does. A navigation intent runs through ConsumerDecoratedIntent, and when a smart action or
 * menu item broadcasts a GO_TO page navigation, that broadcast is put through the same consumer
 * chain to find the screen it opens, and that screen is then built with Robolectric. Appointments
 * are written directly through UserDataProvider and read back by day or by exhibitor. The export
 * tests add the calendar content provider and answer its conflict dialogs in a loop, and the last
 * test checks the column layout of the day grid's VirtualTable.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.providers.calendar.CalendarProvider2;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.utils.VirtualTable;
import com.syrivel.infrastructure.android.utils.VirtualTableCell;
import com.syrivel.stubbackend.StubBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The agenda of the demo edition: the day grid, the add forms (exhibitor, free, session), meeting
 * and callback requests, viewing / editing / deleting an appointment, and the export to the
 * device calendar; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class AgendaTest {

    /**
     * The Robolectric application, used for every container, provider, broadcast and content
     * resolver call.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Started once for the class and stopped only after its last test, around the download in
        // each test's setup.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() throws Exception {
        // Clears any login left in the process, so the export tests' logins do not carry into
        // tests that run signed out.
        LoginTest.forgetLoginStateOfTheProcess();
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() throws Exception {
        // The edition is reset before login state is cleared, in the reverse order of the setup.
        ContainerCore.reset(context);
        LoginTest.forgetLoginStateOfTheProcess();
    }


    private static Date date(String local) throws Exception {
        // Parsed in the JVM's default time zone, unlike calendarEvent, which parses its times as
        // Europe/Paris.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(local);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen that a navigation opens (the consumer chain of AndroidNavigationBroadcastReceiver,
     * once the start chain has run).
     */
    private Intent navigate(Intent navigation) {
        // processIntent runs the consumer chain, idle lets its posted work finish, and the next
        // started activity is taken from Robolectric's queue, or null if nothing was started.
        new ConsumerDecoratedIntent(navigation).processIntent(context);
        idle();
        return shadowOf(context).getNextStartedActivity();
    }

    private int broadcasts() {
        // The count is taken before an action, so openedSince only looks at broadcasts the action
        // sent.
        return shadowOf(context).getBroadcastIntents().size();
    }

    /**
     * The screen of the page navigation broadcast since the count given (in a test the receiver
     * itself starts the start chain first), else the screen started.
     */
    private Intent openedSince(int broadcasts) {
        idle();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // Only broadcasts sent after the count are searched, and the first GO_TO among them is
        // used.
        for (Intent navigation : sent.subList(broadcasts, sent.size())) {
            if (NavigationIntentFactory.GO_TO.equals(navigation.getAction())) {
                // The receiver has already started its start chain; clearing the queue leaves only
                // the page screen that navigate then starts.
                shadowOf(context).clearNextStartedActivities();
                return navigate(navigation);
            }
        }
        // When no page navigation was broadcast, the action started its screen directly.
        return shadowOf(context).getNextStartedActivity();
    }

    private Intent send(String smartAction) {
        int before = broadcasts();
        // The smart action is a path such as "addagendaexhibitor/1", sent as a broadcast the way
        // the app sends it.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        return openedSince(before);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A navigation that opens a different screen fails here, before Robolectric builds the
        // wrong class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void save(Activity form) {
        shadowOf(form).clickMenuItem(R.id.agenda_form_save);
        idle();
        // The form sets RESULT_OK only after a successful save, so a rejected save fails the test
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private List<String> day(String day) throws Exception {
        List<String> entries = new ArrayList<>();
        for (Appointment appointment : AgendaDataProvider.getAppointmentsForDay(context, date(day + " 00:00"), true)) {
            // Each entry reads "TYPE target subject"; a missing target prints as "null", as for
            // the OTHER entry added from the menu.
            entries.add(appointment.getType() + " " + appointment.getTargetID() + " " + appointment.getSubject());
        }
        return entries;
    }

    private List<Appointment> requests(int exhibitorId) {
        List<Appointment> requests = new ArrayList<>();
        // Reads every appointment stored against that exhibitor; the filter accepts every row.
        UserDataProvider.getEntitiesByTarget(context, exhibitorId, TargetType.EXHIBITOR, requests, Appointment::new, cursor -> true);
        return requests;
    }

    private String add(AgendaAppointmentType type, Integer target, String subject, String location, String begin, String end, int status) throws Exception {
        Appointment appointment = new Appointment();
        appointment.setType(type);
        appointment.setTargetID(target);
        appointment.setSubject(subject);
        appointment.setLocation(location);
        appointment.setBegin(date(begin));
        appointment.setEnd(date(end));
        appointment.setRequestStatus(status);
        // Inserts straight into the user data, skipping every form, and returns the key that the
        // view and edit intents take.
        return UserDataProvider.insert(context, appointment);
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first, so the texts come back in view order; an AppointmentView's children are not
        // searched.
        if (view instanceof AppointmentView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theAgendaShowsTheShowDaysWithTheirAppointmentsAndAddsAnOtherOne() throws Exception {
        add(AgendaAppointmentType.SESSION, 1, "Opening keynote", "Hall A", "2030-06-12 09:30", "2030-06-12 10:30", 0);
        // Request status 3 is shown with a "Pending:" prefix in the grid and in day(), though the
        // stored subject has none.
        add(AgendaAppointmentType.MEETING, 2, "Blue Harbor Foods", "", "2030-06-12 11:00", "2030-06-12 11:30", 3);
        AgendaActivity agenda = open(AgendaActivity.class, navigate(AgendaIntentFactory.buildGoToAgendaIntent(context)));
        ViewPager pager = agenda.findViewById(R.id.agendaViewPager);
        // Lets the pager's delayed layout work run before its pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // a day before, the three show days, a day after; today is no show day: the first show day
        assertEquals(5, pager.getAdapter().getCount());
        // Page 0 is the day before the show, so 1 is its first day, which opens when today is no
        // show day.
        assertEquals(1, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        collect(pager, shown);
        assertEquals(List.of("Opening keynote\nHall A", "Pending: Blue Harbor Foods"), shown);

        // an appointment of its own, from the options menu, at noon of the day shown
        int before = broadcasts();
        // The add-other item sends a page navigation, so its form is found through the broadcasts
        // sent since the count.
        shadowOf(agenda).clickMenuItem(R.id.menuAddOther);
        AddCustomAppointmentActivity form = open(AddCustomAppointmentActivity.class, openedSince(before));
        ((EditText) form.findViewById(R.id.agenda_form_description)).setText("Lunch");
        save(form);
        // The new entry is an OTHER with no target, saved on 2030-06-12, the day the pager showed.
        assertEquals(List.of("SESSION 1 Opening keynote", "MEETING 2 Pending: Blue Harbor Foods", "OTHER null Lunch"), day("2030-06-12"));
    }

    @Test
    public void theDayShownIsKeptAcrossRotationsAfterTheFirst() {
        ActivityController<AgendaActivity> agenda = Robolectric.buildActivity(AgendaActivity.class,
                navigate(AgendaIntentFactory.buildGoToAgendaIntent(context))).setup();
        // The first recreate comes before the page is changed; the claim is only that the day is
        // kept on later rotations.
        agenda.recreate();
        ((ViewPager) agenda.get().findViewById(R.id.agendaViewPager)).setCurrentItem(3);
        agenda.recreate();
        assertEquals(3, ((ViewPager) agenda.get().findViewById(R.id.agendaViewPager)).getCurrentItem());
    }

    @Test
    public void anExhibitorIsGivenByTheSmartActionOrPickedInTheList() throws Exception {
        AddExhibitorActivity given = open(AddExhibitorActivity.class, send("addagendaexhibitor/1"));
        // Exhibitor 1 from the smart action fills in its name and first booth.
        assertEquals("Acme Robotics", text(given, R.id.agenda_form_description));
        assertEquals("A10", text(given, R.id.agenda_form_location));
        save(given);

        AddExhibitorActivity form = open(AddExhibitorActivity.class, navigate(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(
                context, "", date("2030-06-13 10:00"), date("2030-06-13 11:00"))));
        // Given an empty exhibitor ID, the form starts the location picker for a result as soon as
        // it opens.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        LocationSelectionActivity picker = open(LocationSelectionActivity.class, pick);
        // Child 1 of the picker's container is its list of exhibitors.
        ListView exhibitors = (ListView) ((ViewGroup) picker.findViewById(R.id.location_search_view_container)).getChildAt(1);
        // Row 2 is Cobalt Software, which puts its booth B01 on the form.
        exhibitors.performItemClick(null, 2, exhibitors.getItemIdAtPosition(2));
        // The picker's result intent is fed back to the form as the result of the request it made.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("B01", text(form, R.id.agenda_form_location));
        save(form);

        assertEquals(List.of("EXHIBITOR 3 Cobalt Software"), day("2030-06-13"));
        // The exhibitor saved from the smart action sits on another day but is stored against
        // exhibitor 1, so it is found by target and not on 2030-06-13.
        assertEquals(1, requests(1).size());
    }

    @Test
    public void sessionsAreAddedFromAListTheSmartActionOrThePickerAfterTheirRegistrationWarning() throws Exception {
        // a session list's add-to-agenda asked already: no warning
        AddSessionActivity fromList = open(AddSessionActivity.class,
                GotoAgendaIntentConsumer.buildAddEventIntent(context, "2").setClass(context, AddSessionActivity.class));
        assertEquals(Activity.RESULT_OK, shadowOf(fromList).getResultCode());

        // the robot lab asks for a registration: added once the user agrees
        open(AddSessionActivity.class, send("addagendasession/5"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // the agenda's add-session: the sessions of the day to pick from
        AddSessionActivity added = open(AddSessionActivity.class, navigate(AgendaIntentFactory.buildAddSessionToAgendaIntent(context, date("2030-06-13 00:00"))));
        Intent pick = shadowOf(added).getNextStartedActivityForResult().intent;
        SessionSelectorActivity picker = open(SessionSelectorActivity.class, pick);
        ListView sessions = (ListView) ((ViewGroup) picker.findViewById(R.id.location_search_view_container)).getChildAt(1);
        // The picker lists the two sessions of 2030-06-13, and row 0 is session 3.
        assertEquals(2, sessions.getCount());
        sessions.performItemClick(null, 0, sessions.getItemIdAtPosition(0));
        shadowOf(added).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());

        assertEquals(List.of("SESSION 2 Robots in logistics"), day("2030-06-12"));
        // Session 3 from the picker and session 5 from the smart action are both on 2030-06-13,
        // while session 2 from the list is on the 12th.
        assertEquals(List.of("SESSION 3 Planning a trade show", "SESSION 5 Robot lab"), day("2030-06-13"));
    }

    @Test
    public void meetingAndCallbackRequestsKeepTheirStatusAndEarlierCallbacksAreShown() {
        save(open(AddRequestAppointment.class, send("requestappointment/2")));
        // Saving a meeting request stores it against exhibitor 2 with status 2 and a "Meeting
        // requested on" description.
        assertEquals("☺ Your request is sent", ShadowToast.getTextOfLatestToast());
        Appointment meeting = requests(2).get(0);
        assertEquals(2, meeting.getRequestStatus());
        assertTrue(meeting.getDescription(), meeting.getDescription().startsWith("Meeting requested on "));

        // The content query parameter, percent-decoded, fills the notes.
        AddRequestCallback callback = open(AddRequestCallback.class, send("requestcallback/3?content=Call%20me%20after%20lunch"));
        assertEquals("Call me after lunch", text(callback, R.id.agenda_form_notes));
        // The earlier-request line stays hidden while the exhibitor has no callback request yet.
        assertEquals(View.GONE, callback.findViewById(R.id.txtlink).getVisibility());
        save(callback);
        // A callback request is stored with status 1 and the fixed subject "Callback request".
        assertEquals(1, requests(3).get(0).getRequestStatus());
        assertEquals("Callback request", requests(3).get(0).getSubject());

        // a second callback request: the first is shown, and its notes come back
        callback = open(AddRequestCallback.class, send("requestcallback/3"));
        assertEquals(View.VISIBLE, callback.findViewById(R.id.txtlink).getVisibility());
        assertTrue(text(callback, R.id.txtlink).startsWith("You already asked this exhibitor to call you back on:"));
        // The notes of the earlier request are filled in again even though this smart action
        // carries no content.
        assertEquals("Call me after lunch", text(callback, R.id.agenda_form_notes));
    }

    @Test
    public void anAppointmentIsViewedLeadsToItsTargetAndIsEditedAndDeleted() throws Exception {
        String key = add(AgendaAppointmentType.EXHIBITOR, 1, "Acme Robotics", "A10", "2030-06-14 15:00", "2030-06-14 15:30", 0);
        // The key from add() is all the view intent needs to load the appointment.
        ViewAppointmentActivity view = open(ViewAppointmentActivity.class, navigate(AgendaIntentFactory.buildViewAppointmentIntent(context, key)));
        assertEquals("Acme Robotics", text(view, R.id.textViewAppointmentSubject));
        assertEquals("A10", text(view, R.id.textViewAppointmentLocation));

        int before = broadcasts();
        shadowOf(view).clickMenuItem(R.id.action_bar_view_exhibitor);
        Intent target = openedSince(before);
        // The view-exhibitor item leads to the exhibitor's detail page through a page navigation.
        assertEquals("exhibitordetail", target.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        before = broadcasts();
        shadowOf(view).clickMenuItem(R.id.action_bar_edit_appointment);
        EditAppointmentActivity edit = open(EditAppointmentActivity.class, openedSince(before));
        ((EditText) edit.findViewById(R.id.agenda_form_description)).setText("Demo at Acme Robotics");
        save(edit);
        // The edit changed the same stored entry, keeping its type and target and not adding a
        // second one.
        assertEquals(List.of("EXHIBITOR 1 Demo at Acme Robotics"), day("2030-06-14"));

        edit = open(EditAppointmentActivity.class, navigate(AgendaIntentFactory.buildEditAppointmentIntent(context, key)));
        // Deleting asks for confirmation first, and the entry goes only after the positive button.
        shadowOf(edit).clickMenuItem(R.id.agenda_form_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(), day("2030-06-14"));

        // an entry without type is deleted from its view, which then closes
        view = open(ViewAppointmentActivity.class, navigate(AgendaIntentFactory.buildViewAppointmentIntent(context,
                add(null, null, "Coffee", "", "2030-06-14 16:00", "2030-06-14 16:30", 0))));
        // The entry has no type and no target, so it is deleted from its view screen and not from
        // an edit form.
        shadowOf(view).clickMenuItem(R.id.action_bar_delete_appointment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The view closes once its appointment is gone.
        assertTrue(view.isFinishing());
        assertEquals(List.of(), day("2030-06-14"));
    }

    private List<String> calendar() {
        List<String> events = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0) + " @ " + cursor.getString(1));
            }
        }
        return events;
    }

    /** A device calendar event of calendar 1, its times in the show's time zone. */
    private static ContentValues calendarEvent(String title, String begin, String end) throws Exception {
        SimpleDateFormat paris = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // The show's times are parsed as Europe/Paris, so the values stored are instants and not
        // wall-clock strings.
        paris.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        ContentValues event = new ContentValues();
        // Calendar 1 is where the export writes in these tests, so these events can conflict with
        // the agenda.
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, paris.parse(begin).getTime());
        event.put(CalendarContract.Events.DTEND, paris.parse(end).getTime());
        return event;
    }

    /**
     * Runs an export into the phone's calendar, answering its conflict dialogs with the choice.
     */
    private void export(int choice, boolean applyToAll) {
        open(ExportAgendaActivity.class, send("exportagenda"));
        // The export first asks for a calendar; row 0 of that dialog's list is picked.
        ListView calendars = ShadowDialog.getLatestDialog().findViewById(R.id.agenda_export_calendar_listview);
        calendars.performItemClick(null, 0, calendars.getItemIdAtPosition(0));
        idle();
        AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each conflict dialog holds the choice buttons; the loop ends when the latest dialog is
        // closed or has none of them.
        while (conflict.isShowing() && conflict.findViewById(choice) != null) {
            ((RadioButton) conflict.findViewById(choice)).setChecked(true);
            ((CompoundButton) conflict.findViewById(R.id.agenda_export_choice_apply_to_all)).setChecked(applyToAll);
            conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // After each answer the next dialog, if any, is the latest shown.
            conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void theAgendaIsExportedToTheDeviceCalendarAfterTheLoginResolvingConflicts() throws Exception {
        // The export is reached only after a login.
        LoginTest.logIn(context, "101");
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Makes the calendar content provider reachable through the content resolver under its
        // usual authority.
        Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY);
        add(AgendaAppointmentType.SESSION, 1, "Opening keynote", "Hall A", "2030-06-12 09:30", "2030-06-12 10:30", 0);
        add(AgendaAppointmentType.OTHER, null, "Lunch", "Food court", "2030-06-12 12:00", "2030-06-12 13:00", 0);
        // the calendar holds the keynote already, elsewhere
        ContentValues keynote = calendarEvent("Opening keynote", "2030-06-12 09:30", "2030-06-12 10:30");
        keynote.put(CalendarContract.Events.EVENT_LOCATION, "Room 1");
        keynote.put(CalendarContract.Events.DESCRIPTION, "");
        // Same title and time as the keynote but another location, so the first export meets a
        // conflict.
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, keynote);

        export(R.id.agenda_export_choice_overwrite, false);
        assertEquals("2 appointments exported", ShadowToast.getTextOfLatestToast());
        // Overwrite updates the existing keynote in place, so the calendar still holds two events:
        // the first, inserted directly, and the exported lunch.
        assertEquals(List.of("Opening keynote @ Hall A", "Lunch @ Food court"), calendar());

        // the same events are left as they are
        export(R.id.agenda_export_choice_overwrite, false);
        // Both events now match the agenda, so no conflict dialog appears and nothing is written.
        assertEquals("Your calendar is up to date", ShadowToast.getTextOfLatestToast());

        // both differ now: one answer copies both
        ContentValues moved = new ContentValues();
        moved.put(CalendarContract.Events.EVENT_LOCATION, "Elsewhere");
        // IDs 1 and 2 are the keynote and the lunch, in insertion order; moving both makes each
        // differ from its appointment.
        context.getContentResolver().update(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath("1").build(), moved, null, null);
        context.getContentResolver().update(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath("2").build(), moved, null, null);
        export(R.id.agenda_export_choice_make_copy, true);
        // Make-copy keeps the edited events and adds new ones with the agenda's values after them.
        assertEquals(List.of("Opening keynote @ Elsewhere", "Lunch @ Elsewhere", "Opening keynote @ Hall A", "Lunch @ Food court"), calendar());
    }

    @Test
    public void anAccountCalendarWithoutOwnerIsListedAndAnEventWithoutLocationDiffers() throws Exception {
        LoginTest.logIn(context, "101");
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY);
        ContentValues work = new ContentValues();
        work.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        // An owner-level calendar of an account type with no owner account set, which the export
        // must still list.
        work.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        work.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example");
        context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, work);
        add(AgendaAppointmentType.OTHER, null, "Lunch", "Food court", "2030-06-12 12:00", "2030-06-12 13:00", 0);
        // The same lunch with no location, which counts as a difference from the agenda's Food
        // court.
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, calendarEvent("Lunch", "2030-06-12 12:00", "2030-06-12 13:00"));

        export(R.id.agenda_export_choice_overwrite, false);
        // Overwrite updates the existing lunch in place, so there is one event, now with the
        // agenda's location.
        assertEquals(List.of("Lunch @ Food court"), calendar());
    }

    @Test
    public void overlappingAppointmentsShareTheirRowsInColumnsSideBySide() {
        // rows of the day grid: a from row 0 over rows 1-3, b in row 1, c in row 2, d in row 5
        VirtualTable<String> table = new VirtualTable<>(10);
        // Here addElement's first argument is how many rows after its own the element also covers;
        // a covers rows 1 to 3.
        VirtualTableCell<String> a = table.getRow(0, true).addElement(3, "a");
        VirtualTableCell<String> b = table.getRow(1, true).addElement(0, "b");
        VirtualTableCell<String> c = table.getRow(2, true).addElement(0, "c");
        VirtualTableCell<String> d = table.getRow(5, true).addElement(0, "d");
        // b and c overlap a (not each other): column 1 beside a, the group two columns wide; d is alone
        assertEquals(List.of(0, 1, 1, 0), List.of(a.getIndex(), b.getIndex(), c.getIndex(), d.getIndex()));
        // Every row of a's group counts two columns, so b and c sit beside a; d's row counts one,
        // so it takes the full width.
        assertEquals(List.of(2, 2, 2, 1), List.of(a.getRow().getCellCount(), b.getRow().getCellCount(),
                c.getRow().getCellCount(), d.getRow().getCellCount()));
    }
}
