/*
 * Drives the demo edition's user data the way the app meets it: smart action broadcasts, the note
 * and page activities, and sync work queued through JobScheduler. Before each test, the queued
 * work, the stub backend's rows and votes and the login state are cleared, then the demo edition
 * is downloaded and opened and a sync listener is registered; after each test these steps are
 * undone. Results are read back through the data providers, the stub endpoints, toasts, started
 * intents and the collected sync outcomes. Sync work only runs when runSyncs asks
 * WorkKeepingJobScheduler to run it.
 */
package com.syrivel.atouch.infrastructure.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stubbackend.StubBackend;
import com.syrivel.stubbackend.UserDataEndpoint;
import com.syrivel.stubbackend.VoteEndpoint;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own data in the demo edition: notes (NoteActivity, OpenNote), favourites and visited
 * exhibitors (smart actions), the shortlist export, and the full sync with the stub backend; then
 * the store's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class, shadows = WorkKeepingJobScheduler.class)
public class UserDataTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Success flag of each OnUserDataSyncFinishedEvent in delivery order; the full sync test reads
     * it by index, so entries from earlier syncs in the same test stay in place.
     */
    private final List<Boolean> syncs = new ArrayList<>();
    /**
     * A separate subscriber object keeps the test class itself off the bus; it is registered per
     * test, so it only collects that test's sync events.
     */
    private final Object syncListener = new Object() {
        @Subscribe
        public void onSync(OnUserDataSyncFinishedEvent event) {
            syncs.add(event.isSuccess());
        }
    };

    /**
     * The stub backend is static and serves all tests of the class; per-test state lives in its
     * endpoints' collections, cleared in openDemoEdition.
     */
    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() throws Exception {
        // Runs first so the JobIntentService enqueuer kept from an earlier test does not keep that
        // test's context and shadow.
        WorkKeepingJobScheduler.reset();
        UserDataEndpoint.ROWS.clear();
        VoteEndpoint.VOTES.clear();
        LoginTest.forgetLoginStateOfTheProcess();
        // The edition must be downloaded successfully before initEdition opens it; a failed
        // download stops the test here, not in a later, less clear assertion.
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        BaseEventBus.register(syncListener);
    }

    @After
    public void closeEdition() throws Exception {
        BaseEventBus.unregister(syncListener);
        ContainerCore.reset(context);
        LoginTest.forgetLoginStateOfTheProcess();
        WorkKeepingJobScheduler.reset();
    }


    /**
     * Broadcasts a smart action and idles the main looper, so the receiver and anything it posts
     * to the main thread have run before the caller asserts.
     */
    private void send(String smartAction) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the work that full syncs queued, then idles the main looper so the finish events they
     * post reach syncListener.
     */
    private void runSyncs() {
        WorkKeepingJobScheduler.runWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the note stored for the exhibitor, filled in by containUserData, or null when the
     * exhibitor has none.
     */
    private UserNote noteOn(int exhibitorId) {
        UserNote note = new UserNote();
        return UserDataProvider.containUserData(context, exhibitorId, TargetType.EXHIBITOR, note) ? note : null;
    }

    /**
     * setup takes the activity through create, start and resume; the intent carries the exhibitor
     * id as a string.
     */
    private ActivityController<NoteActivity> openNote(int exhibitorId) {
        Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, String.valueOf(exhibitorId), TargetType.EXHIBITOR);
        return Robolectric.buildActivity(NoteActivity.class, intent).setup();
    }

    @Test
    public void aNoteIsTakenEditedAndDeletedOnItsTargetAndOpenedByItsKey() {
        NoteActivity screen = openNote(1).get();
        assertEquals("Acme Robotics", ((Toolbar) screen.findViewById(R.id.note_toolbar)).getTitle().toString());
        ((EditText) screen.findViewById(R.id.note)).setText("Ask for a demo");
        shadowOf(screen).clickMenuItem(R.id.action_note_save);
        assertTrue(screen.isFinishing());
        // The key is kept to show that editing keeps the same row (checked below) and to open the
        // note by key.
        String key = noteOn(1).getId();
        assertEquals("Ask for a demo", noteOn(1).getContent());

        screen = openNote(1).get();
        EditText editor = screen.findViewById(R.id.note);
        assertEquals("Ask for a demo", editor.getText().toString());
        editor.setText("Ask for a demo on Tuesday");
        shadowOf(screen).clickMenuItem(R.id.action_note_save);
        assertEquals("Ask for a demo on Tuesday", noteOn(1).getContent());
        assertEquals(key, noteOn(1).getId());

        // the smart action opens the note screen of the note's target
        send("notedetail/" + key);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), opened.getComponent().getClassName());
        // The extra holds the note's target id, "1", not the note key the smart action used.
        assertEquals("1", opened.getStringExtra(NoteActivity.NOTE_ID));
        send("notedetail/no-such-note");
        assertEquals("This note cannot be found.", ShadowToast.getTextOfLatestToast());

        screen = openNote(1).get();
        shadowOf(screen).clickMenuItem(R.id.action_note_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete confirmed in the dialog finishes only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(noteOn(1));
    }

    @Test
    public void smartActionsFavouriteEveryKindOfTargetAndMarkExhibitorsVisited() {
        LoginTest.logIn(context, "101");
        FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
        send("shortlistexhibitor/1");
        assertTrue(exhibitors.isShortlisted(context, "1"));
        assertEquals("★ Added to your favourites", ShadowToast.getTextOfLatestToast());
        send("unshortlistexhibitor/1");
        assertFalse(exhibitors.isShortlisted(context, "1"));
        // addtoshortlist toggles: the first send favourites exhibitor 3, the same send again
        // removes it.
        send("addtoshortlist/3?type=exhibitor");
        assertTrue(exhibitors.isShortlisted(context, "3"));
        send("addtoshortlist/3?type=exhibitor");
        assertFalse(exhibitors.isShortlisted(context, "3"));

        send("shortlistsession/1");
        send("shortlistspeaker/1");
        send("shortlistproduct/1");
        send("shortlistdeal/1");
        // The type's name is the assertion message, so a failure names the target type that was
        // not favourited.
        for (TargetType type : new TargetType[]{TargetType.SESSION, TargetType.SPEAKER, TargetType.PRODUCT, TargetType.DEAL}) {
            assertTrue(type.name(), new FavoriteAndVisitedStrategy(type).isShortlisted(context, "1"));
        }

        FavoriteVisitableBoothDataProvider visited = new FavoriteVisitableBoothDataProvider(context);
        send("exhibitorvisited/2");
        assertTrue(visited.isVisited(2));
        send("exhibitorunvisited/2");
        assertFalse(visited.isVisited(2));
        // addtovisited marks a booth visited by exhibitor id, here 4.
        send("addtovisited/4?type=exhibitor");
        assertTrue(visited.isVisited(4));
    }

    @Test
    public void theFavouriteToolbarOfAnExhibitorPageMarksItFavouriteAndVisited() {
        LoginTest.logIn(context, "101");
        // The page key and target parameter open the exhibitor favourite page for exhibitor 2.
        Intent page = new Intent(context, PageFragmentActivity.class)
                .putExtra(NavigationIntentFactory.PAGE_KEY, "exhibitorfavourite").putExtra("targetParameterValue", "2");
        List<CheckBox> boxes = new ArrayList<>();
        findBoxes(Robolectric.buildActivity(PageFragmentActivity.class, page).setup().get().getWindow().getDecorView(), boxes);
        // The two boxes come in view-tree order; the assertions treat the first as favourite and
        // the second as visited.
        assertEquals(2, boxes.size());
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
        assertTrue(exhibitors.isShortlisted(context, "2") && exhibitors.isVisited(context, "2"));
        // Clicking the first box again removes the favourite; the visited mark is not checked
        // here.
        boxes.get(0).performClick();
        assertFalse(exhibitors.isShortlisted(context, "2"));
    }

    /**
     * Collects every CheckBox under the view, depth first in child order, by walking each
     * ViewGroup's children.
     */
    private static void findBoxes(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBoxes(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    /**
     * Votes are stored in the stub backend under edition/type/id/user keys, such as
     * "demo/EXHIBITOR/1/101".
     */
    @Test
    public void aVoteIsCountedOnceByTheBackendAndARefusedOneIsNotKept() throws Exception {
        LoginTest.logIn(context, "101");
        send("addexhibitorvote/1");
        // The vote reaches the backend asynchronously, so its toast is waited for; the repeat vote
        // below is answered without a wait.
        waitForToast("Thank you for your vote");
        assertTrue(VoteEndpoint.VOTES.contains("demo/EXHIBITOR/1/101"));
        send("addexhibitorvote/1");
        assertEquals("You have already voted for this", ShadowToast.getTextOfLatestToast());

        // Seeding the backend with this user's product vote makes it refuse the new one. The same
        // refusal toast on the second try shows that the refused vote was not kept on the device,
        // since a kept vote would bring the already voted message.
        VoteEndpoint.VOTES.add("demo/PRODUCT/2/101");
        send("addproductvote/2");
        waitForToast("Your vote could not be sent. Please try again.");
        send("addproductvote/2");
        waitForToast("Your vote could not be sent. Please try again.");
    }

    /**
     * Polls every 20 ms, for up to 10 s, idling the main looper each round. It fails with the
     * toast's text once the time is up, and then resets toasts so a later wait for the same text
     * cannot match this one.
     */
    private static void waitForToast(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !text.equals(ShadowToast.getTextOfLatestToast()); Thread.sleep(20)) {
            assertTrue("no toast " + text, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowToast.reset();
    }

    @Test
    public void theShortlistIsExportedAsTextThroughTheEditionsTemplate() {
        LoginTest.logIn(context, "101");
        send("shortlistexhibitor/1");
        send("shortlistproduct/2");

        send("export/shortlist_export");
        // The export starts a chooser that wraps the share intent; the subject and body come from
        // the edition's shortlist_export template.
        Intent chooser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My favourites at Demo Expo", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Exhibitor: Acme Robotics") && text.contains("Product: Planner Pro"));
    }

    @Test
    public void theFullSyncMergesTheDeviceRowsWithTheBackendRowsOfTheUser() {
        // nobody logged: nothing to sync, unless the device's rows may stand for the backend's
        UserDataService.buildFullSync(context, "test");
        UserDataService.buildFullSync(context, true, "test");
        runSyncs();
        // Both syncs were queued before runWork ran them, so their results arrive in the order
        // they were built.
        assertEquals(List.of(false, true), syncs);

        LoginTest.logIn(context, "101");
        UserNote note = new UserNote();
        note.setTargetType(TargetType.EXHIBITOR);
        note.setTargetID(1);
        note.setContent("Mine");
        String key = UserDataProvider.insert(context, note);
        // The local row id is kept to check, at the end, that a newer backend copy updates this
        // same row.
        long id = UserDataProvider.dataIDFromSherpaKey(context, key);
        Map<String, JsonObject> backend = new LinkedHashMap<>();
        // The backend's copy of the device note is older than the device's, so the device's
        // content wins; the shortlist row exists only on the backend, so it is added to the
        // device.
        backend.put(key, row(key, "UserNote", "An older copy", "2000-01-01 00:00:00"));
        backend.put("Shortlist-EXHIBITOR-3", row("Shortlist-EXHIBITOR-3", "Shortlist", null, "2000-01-01 00:00:00"));
        // The backend keys its rows by edition and user, here "demo" and "101".
        UserDataEndpoint.ROWS.put("demo/101", backend);

        UserDataService.buildFullSync(context, "test");
        runSyncs();
        // Index 2 is this sync's result; indexes 0 and 1 belong to the two syncs at the start.
        assertTrue(syncs.get(2));
        // the device's later note went to the backend; the backend's favourite came to the device
        assertEquals("Mine", UserDataEndpoint.ROWS.get("demo/101").get(key).get("pl_str1").getAsString());
        assertTrue(new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR).isShortlisted(context, "3"));

        // a later copy of the backend (edited on another device) replaces the device's row, under its id
        backend.put(key, row(key, "UserNote", "Edited elsewhere", "2999-01-01 00:00:00"));
        // The backend map is the same object stored in ROWS, so the put above changes what the
        // stub serves without storing it again.
        UserDataService.buildFullSync(context, "test");
        runSyncs();
        assertEquals("Edited elsewhere", noteOn(1).getContent());
        assertEquals(id, (long) UserDataProvider.dataIDFromSherpaKey(context, key));
    }

    /**
     * Builds a backend row with the backend's field names; target_id is 3 for keys ending in "-3"
     * and 1 otherwise, and a null text is stored as a JSON null.
     */
    private static JsonObject row(String key, String classType, String text, String modified) {
        JsonObject row = new JsonObject();
        row.addProperty("sherpa_key", key);
        row.addProperty("class_type", classType);
        row.addProperty("target_type", "EXHIBITOR");
        row.addProperty("target_id", key.endsWith("-3") ? 3 : 1);
        row.addProperty("pl_str1", text);
        row.addProperty("deleted", 0);
        row.addProperty("modified", modified);
        return row;
    }

    @Test
    public void rowsAreFoundByKeyOrByIdAndADeleteOnlyMarksAnExistingRow() {
        UserNote note = new UserNote();
        note.setTargetType(TargetType.SESSION);
        note.setTargetID(2);
        note.setContent("Panel");
        String key = UserDataProvider.insert(context, note);
        String id = String.valueOf(UserDataProvider.dataIDFromSherpaKey(context, key));

        UserNote byKey = new UserNote();
        UserDataProvider.getEntityBySherpaKey(context, key, byKey);
        UserNote byId = new UserNote();
        UserDataProvider.getEntityById(context, id, byId);
        assertEquals("Panel", byKey.getContent());
        assertEquals(key, byId.getId());
        UserNote wrongWay = new UserNote();
        // Passing a key where an id is expected finds nothing and leaves the entity's id unset.
        UserDataProvider.getEntityById(context, key, wrongWay);
        assertNull(wrongWay.getId());
        // An unknown key maps to id 0, not to an error.
        assertEquals(0L, (long) UserDataProvider.dataIDFromSherpaKey(context, "no-such-key"));

        String rows = "SELECT COUNT(*) FROM user_data";
        // The raw row count shows that deleting an unknown key adds no row, not even a marked one.
        long before = SQLiteQueryFactory.buildShowDataQuery(context, rows).execForLong();
        UserDataProvider.delete(context, "no-such-key");
        assertEquals(before, SQLiteQueryFactory.buildShowDataQuery(context, rows).execForLong());

        // a deleted row is gone for the app, and kept (marked) for the sync to the backend
        UserDataProvider.delete(context, byKey);
        assertFalse(UserDataProvider.containUserData(context, 2, TargetType.SESSION, new UserNote()));
        // The deleted row stays in the table with its deleted flag set to 1, while containUserData
        // above no longer finds it.
        assertEquals(1L, SQLiteQueryFactory.buildShowDataQuery(context, "SELECT deleted FROM user_data WHERE sherpa_key = :key")
                .addStringParam(":key", key).execForLong());
    }
}
