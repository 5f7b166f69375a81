/*
 * Checks the content updater against the stub HTTP backend under Robolectric. Each test opens the
 * demo edition and sets what the backend publishes, the timers and the network state. It then
 * calls executeDownload or executeApplyPendingUpdates on the IForceUpdate found by PluginFactory
 * and pumps the main looper until the completion callback fires. Results are read from the device
 * database's revision and exhibitor count, text.page, toasts, pending files, recorded post-update
 * tasks, sync-finished events and pending JobScheduler jobs. Setup and teardown reset the static
 * state these checks depend on, so each test starts from revision 1 with nothing published.
 */
package com.syrivel.android.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.preference.PreferenceFragmentCompat;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.livesafe.BroadcastApplicationStartupTask;
import com.syrivel.android.livesafe.LiveSafeStartUpTask;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.android.updater.factory.DataBaseUpdateTimerFactory;
import com.syrivel.android.updater.factory.PackageUpdateTimerFactory;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.AbstractClient;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;
import com.syrivel.stubbackend.StubBackend;
import com.syrivel.stubbackend.UpdatesEndpoint;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The content update through the registered IForceUpdate (ForceUpdate) and the stub backend's
 * published update (stubs/edition/updates: revision 1 to 2 adds exhibitor 5, text.page changes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class ForceUpdateTest {

    /**
     * The tests only check whether text.page contains this phrase, to tell whether the changed
     * files were applied.
     */
    private static final String UPDATED_TEXT = "now with a fifth exhibitor";

    /** Registered in src/test/resources/META-INF/services. */
    public static class RecordingPostUpdateTask implements PostUpdateTask {
        /**
         * Static and shared by every test, so openDemoEdition clears it and each test counts from
         * zero.
         */
        static final List<Context> APPLIED = new ArrayList<>();

        @Override
        public void onUpdateApplied(Context context) {
            // One entry per call, so the list's size is how many times the after-update steps ran.
            APPLIED.add(context);
        }
    }

    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();
    /**
     * Filled by onSyncFinished only while this instance is registered on the event bus, between
     * openDemoEdition and closeEdition.
     */
    private final List<OnSyncFinishedEvent> syncsFinished = new ArrayList<>();
    /**
     * The activity handed to the updater as its host; the settings test replaces it with the
     * settings activity.
     */
    private Activity screen;

    /**
     * The backend runs once for the whole class; tests change only whether it publishes an update.
     */
    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Subscribe
    public void onSyncFinished(OnSyncFinishedEvent event) {
        syncsFinished.add(event);
    }

    @Before
    public void openDemoEdition() {
        // Nothing is published unless a test calls publish(true), so the edition stays at revision
        // 1.
        UpdatesEndpoint.publish(false);
        RecordingPostUpdateTask.APPLIED.clear();
        // started already, so the toggle after a run does nothing unless a test asks for it
        LiveSafeStartUpTask.LIVESAFE_INITIALIZED = true;
        // Setup fails here if the edition's package cannot be fetched, before any test runs
        // against it.
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseEventBus.register(this);
        // Cancelling every job lets userDataSyncStarted see only jobs queued during the current
        // test.
        jobs().cancelAll();
        // JobIntentService keeps the JobScheduler of the first application that queued work
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    @After
    public void closeEdition() throws Exception {
        BaseEventBus.unregister(this);
        UpdatesEndpoint.publish(false);
        LiveSafeStartUpTask.LIVESAFE_INITIALIZED = false;
        BroadcastApplicationStartupTask.liveSafeBroadcastReceiver = null;
        ContainerCore.reset(app);
        // Clears the push client's static singleton by reflection, first dropping its categories
        // on the instance, so the next test builds a new client.
        Field singleton = Client.class.getDeclaredField("pushNotificationClient");
        singleton.setAccessible(true);
        if (singleton.get(null) != null) {
            Field categories = AbstractClient.class.getDeclaredField("clientPushCategories");
            categories.setAccessible(true);
            categories.set(singleton.get(null), null);
        }
        singleton.set(null, null);
    }

    private static IForceUpdate forceUpdate() {
        // Looked up on every call; the tests treat the result as the one registered updater.
        return PluginFactory.implementationsOf(IForceUpdate.class).each();
    }

    /** ForceUpdate as the navigation receiver, the settings and the edition screen call it. */
    private void download(boolean silent, boolean allowLocal) {
        download(forceUpdate(), silent, allowLocal);
    }

    private void download(IForceUpdate updater, boolean silent, boolean allowLocal) {
        // A one-element array because the lambda can only capture an effectively final local; the
        // callback flips it and waitFor polls it.
        boolean[] done = {false};
        updater.executeDownload(screen, () -> done[0] = true, silent, allowLocal);
        waitFor(() -> done[0]);
    }

    private static void waitFor(BooleanSupplier condition) {
        // 30 s of wall-clock time; the assertion fails the test once the deadline passes with the
        // condition still false.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, where the updater's callbacks land; the 20
            // ms sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle so tasks posted just as the condition became true also run before the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private boolean userDataSyncStarted() {
        // A pending job for UserDataService is taken as the sign that the user-data sync was
        // queued.
        return jobs().getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(UserDataService.class.getName()));
    }

    private String revision() {
        // The edition opens at revision "1"; the published update moves it to "2".
        return new DeviceSQLDatabase(app).resolveRevisionId();
    }

    private long exhibitors() {
        return SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM exhibitor").execForLong();
    }

    private String textPage() {
        return SherpaFileUtils.readLocalizedReleaseFileContent(app, "text.page");
    }

    @Test
    public void aPublishedRevisionIsDownloadedAndAppliedThenTheAfterUpdateStepsRun() {
        UpdatesEndpoint.publish(true);
        PackageUpdateTimerFactory.createUpdaterTimer(app).restart();
        // Cleared here so the later waitFor can see the after-update steps set it to true again.
        LiveSafeStartUpTask.LIVESAFE_INITIALIZED = false;
        IForceUpdate updater = forceUpdate();

        download(updater, false, true);

        assertEquals("2", revision());
        assertEquals(1, SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM exhibitor WHERE name = 'Echo Audio'").execForLong());
        // Once applied, the downloaded revision file is deleted.
        assertFalse(DatabaseDownloadCommand.getDatabaseRevisionFile(app).exists());
        assertEquals("The event data is up to date.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordingPostUpdateTask.APPLIED.size());
        // Exactly one sync-finished event for the single applied update.
        assertEquals(1, syncsFinished.size());
        assertTrue(userDataSyncStarted());
        waitFor(() -> LiveSafeStartUpTask.LIVESAFE_INITIALIZED);
        assertTrue(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver != null);

        // run again with nothing new: it says so, and the after-update steps do not run again
        download(updater, false, true);
        // The second run finds nothing new: the toast changes, and the counts stay at one.
        assertEquals("No update available.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordingPostUpdateTask.APPLIED.size());
        assertEquals(1, syncsFinished.size());
    }

    @Test
    public void aRevisionBrokenOffMidwayIsNotKeptToBeApplied() throws Exception {
        PackageUpdateTimerFactory.createUpdaterTimer(app).restart();
        // the connection drops after the revision's first statement
        HttpServer backend = (HttpServer) ((Object[]) System.getProperties().get("stubbackend.state"))[0];
        backend.createContext("/updates/demo/", exchange -> {
            // Declares 1000 bytes but writes one short statement and closes, so the client gets a
            // truncated body.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write("INSERT INTO exhibitor (id, name) VALUES (6, 'Foxtrot');\n".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        try {
            download(false, true);
        } finally {
            // Restores the normal endpoint even if the download throws, so later tests are
            // unaffected.
            backend.removeContext("/updates/demo/");
        }
        // The partial revision must not be left on disk, where a later run would apply it.
        assertFalse(DatabaseDownloadCommand.getDatabaseRevisionFile(app).exists());
    }

    @Test
    public void aSilentRunLeavesTheDownloadedFilesPendingUntilAScreenAppliesThem() {
        UpdatesEndpoint.publish(true);
        DataBaseUpdateTimerFactory.createUpdaterTimer(app).restart();

        // Silent, with no local fallback: files are downloaded but not applied, and no toast or
        // sync follows.
        download(true, false);

        assertTrue(FileUpdateCommand.hasPendingUpdates(app));
        // the edition's package is not downloaded again, only the changed files
        assertEquals(0, ContainerAPI.noOfExistingPackages(app, "demo", "master"));
        assertFalse(textPage().contains(UPDATED_TEXT));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(syncsFinished.isEmpty());

        boolean[] applied = {false};
        // Applies the files that the silent run left pending, with the screen as host.
        forceUpdate().executeApplyPendingUpdates(screen, () -> applied[0] = true, false);
        waitFor(() -> applied[0]);

        assertTrue(textPage().contains(UPDATED_TEXT));
        assertFalse(FileUpdateCommand.hasPendingUpdates(app));
        // Files the update leaves unchanged, such as home.page, are still present after applying.
        assertTrue(new File(SherpaFileUtils.getLocalizedReleaseRootPath(app), "home.page").exists());
        assertEquals("The event data is up to date.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, syncsFinished.size());
    }

    @Test
    public void theManualSyncOfTheSettingsChecksForUpdatesAndKeepsTheLocalUserData() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings activity hosts its preference fragment in the content view.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        screen = settings;
        PackageUpdateTimerFactory.createUpdaterTimer(app).restart();

        // The manual-sync preference starts the same update check; its result shows up as a toast.
        fragment.findPreference(app.getString(R.string.manual_synchronization_preference)).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("No update available.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", revision());
        // nothing new, but loading from local storage is allowed: the user data are synced (after the toast)
        waitFor(this::userDataSyncStarted);
    }

    @Test
    public void withoutNetworkOrBeforeTheTimersElapseNothingIsDownloaded() {
        UpdatesEndpoint.publish(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the second half of the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        download(false, true);
        assertEquals("No connection: the update needs the internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(userDataSyncStarted());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        PackageUpdateTimerFactory.createUpdaterTimer(app).restart();
        DataBaseUpdateTimerFactory.createUpdaterTimer(app).restart();
        download(true, false);
        assertEquals("1", revision());
        assertFalse(textPage().contains(UPDATED_TEXT));
        assertFalse(FileUpdateCommand.hasPendingUpdates(app));
        // silent, nothing new and no local fallback asked: no toast, no user-data sync
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(userDataSyncStarted());
    }

    @Test
    public void aFailingRevisionIsRolledBackAndKeptForTheNextTry() throws Exception {
        File revisionFile = DatabaseDownloadCommand.getDatabaseRevisionFile(app);
        // Puts a pending revision of three statements: the second fails on a missing table, so the
        // third, which would set revision 3, must not take effect.
        FileUtils.writeStringToFile(revisionFile, "INSERT INTO exhibitor (id, name) VALUES (6, 'Foxtrot');\n"
                + "INSERT INTO no_such_table VALUES (1);\n"
                + "UPDATE sync_revision SET revision = 3;\n", StandardCharsets.UTF_8);
        DataBaseUpdateTimerFactory.createUpdaterTimer(app).restart();
        PackageUpdateTimerFactory.createUpdaterTimer(app).restart();
        // The count before the run, compared afterwards to show that the first insert was rolled
        // back.
        long before = exhibitors();

        download(false, true);

        assertEquals("1", revision());
        assertEquals(before, exhibitors());
        // The failing revision stays on disk for the next attempt.
        assertTrue(revisionFile.exists());
        // A revision that fails to apply is reported the same as no update at all.
        assertEquals("No update available.", ShadowToast.getTextOfLatestToast());
        assertTrue(RecordingPostUpdateTask.APPLIED.isEmpty());
    }
}
