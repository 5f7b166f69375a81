/*
 * Checks the statistics path end to end under Robolectric, with the stub backend running for the
 * whole class and each test starting in the demo edition with statistics allowed. Work that the
 * shadow scheduler keeps and the backend's received reports are static lists shared by every test,
 * so they are emptied before each test. A test sends events, runs the kept work to store them with
 * writeQueuedEvents, reads them back with stored() or storedDescriptions(), and only then calls
 * upload(), which runs the sender service synchronously. The observer test drives the main
 * looper's clock to produce session lengths and timeouts.
 */
package com.syrivel.android.statistics.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;


import com.google.gson.JsonObject;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.android.statistics.task.StatisticsActiveSessionObserver;
import com.syrivel.android.statistics.task.StatisticsOpenSlideEventsObserver;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.stubbackend.StatsEndpoint;
import com.syrivel.stubbackend.StubBackend;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Statistics as the app records them: StatisticSender through the StatisticsFactory plugin queues
 * the event for DatabaseWriterStatisticsService, which stores it in the edition's statistics
 * database, and BackendSenderStatisticsService uploads the stored events to the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class, shadows = WorkKeepingJobScheduler.class)
public class StatisticsTest {

    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Started once per class, so per-test state in the stub endpoints has to be cleared in the
        // @Before method.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void enterDemoEdition() throws Exception {
        // Drops work that an earlier test queued but never ran, so runWork here handles only this
        // test's events.
        WorkKeepingJobScheduler.reset();
        // REPORTS is static; without this, REPORTS.get(0) could be a report from an earlier test.
        StatsEndpoint.REPORTS.clear();
        // Statistics are allowed by default; nothingIsRecordedWhileTheUserRefusesStatistics
        // switches this off itself.
        PolicyManager.setPermissionStats(app, true);
        // The edition is set up first, because the show database statements below run against it.
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        // the edition's settings (edition_config) with the statistics row of the demo edition
        DataProviderFactory.getShowDatabase(app).execSQL(app, "CREATE TABLE edition_config (key TEXT PRIMARY KEY, value TEXT)");
        // The SQL file is read relative to the test's working directory; its rows fill the
        // edition_config table created just above.
        DataProviderFactory.getShowDatabase(app).execSQL(app, FileUtils.readFileToString(new File("stubs/edition/data/statistics.sql"), StandardCharsets.UTF_8));
    }

    @After
    public void leaveEdition() {
        // Resets the container so that the next @Before starts again from a fresh demo edition.
        ContainerCore.reset(app);
    }

    private void writeQueuedEvents() {
        // Without this step, sent events stay in the scheduler's kept work and stored() returns
        // nothing.
        WorkKeepingJobScheduler.runWork();
    }

    private List<StatisticEvent> stored() {
        // The database comes from the current edition, which is why
        // eachEditionKeepsItsEventsUntilTheBackendTakesThem sees different rows after a
        // switchEdition.
        return new DatabaseStatisticEventProvider(app, StatisticsDataProviderFactory.getStatDatabase(app))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS);
    }

    private List<String> storedDescriptions() {
        List<String> descriptions = new ArrayList<>();
        for (StatisticEvent event : stored()) {
            // Joins the four fields with single spaces; a null field prints as "null", e.g.
            // "addToShortlist home exhibitor null", while an empty one leaves a trailing space, as
            // in "openPage home map ".
            descriptions.add(event.getAction() + " " + event.getActionFrom() + " " + event.getActionParameter1() + " " + event.getActionParameter2());
        }
        return descriptions;
    }

    private void upload() {
        // AsyncTasks now run inline on the calling thread, so the upload's background work is done
        // before onStartJob returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bare service is created and its job is started directly with null parameters, not
        // through the scheduler.
        Robolectric.buildService(BackendSenderStatisticsService.class).create().get().onStartJob(null);
        // Delivers whatever the upload posted back to the main thread, such as deleting the
        // uploaded events.
        shadowMainLooper().idle();
    }

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void anEventIsStoredThenUploadedAfterTheEditionsDelay() {
        // The assertion below shows how "type=exhibitor" is stored: "exhibitor" as the first
        // parameter and null as the second.
        StatisticSender.send(app, "addToShortlist", "home", "type=exhibitor");
        writeQueuedEvents();
        assertEquals(Arrays.asList("addToShortlist home exhibitor null"), storedDescriptions());
        JobInfo upload = null;
        // Keeps the last pending job whose service is the uploader; if there is none, upload stays
        // null and the next assertion throws NullPointerException.
        for (JobInfo job : pendingJobs()) {
            if (job.getService().getClassName().equals(BackendSenderStatisticsService.class.getName())) {
                upload = job;
            }
        }
        // The upload is scheduled with a minimum latency of 60000 ms, that is 60 s.
        assertEquals(60000, upload.getMinLatencyMillis());

        upload();
        // A successful upload removes the events it sent from the store.
        assertTrue(stored().isEmpty());
        // the report as the backend took it (JSONStatisticEventSerializer): a missing value is null
        JsonObject report = StatsEndpoint.REPORTS.get(0);
        assertEquals("demo", report.get("edition").getAsString());
        assertEquals("Android", report.get("device_family").getAsString());
        // The report carries the device and session identifiers that the container preferences
        // hold at upload time.
        assertEquals(ContainerPreferencesKt.getDeviceUuid(app), report.get("device_id").getAsString());
        JsonObject event = report.getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("addToShortlist", event.get("action").getAsString());
        assertEquals("home", event.get("action_from").getAsString());
        assertEquals("exhibitor", event.get("action_parameter1").getAsString());
        assertTrue(event.get("action_parameter2").isJsonNull());
        assertEquals(ContainerPreferencesKt.getSessionId(app), event.get("session_id").getAsString());
        assertEquals(android.os.Build.VERSION.RELEASE, event.get("device_os_version").getAsString());
    }

    @Test
    public void eachEditionKeepsItsEventsUntilTheBackendTakesThem() {
        StatisticSender.send(app, EventStatType.OPEN_PAGE, "home", "agenda");
        writeQueuedEvents();
        // Events sent after this point go to the "other" edition's store.
        ContainerCore.switchEdition(app, new ContainerEdition("other", "master"));
        StatisticSender.send(app, EventStatType.OPEN_PAGE, "home", "map");
        writeQueuedEvents();
        // Only the event of "other" is visible, so each edition keeps its own events.
        assertEquals(Arrays.asList("openPage home map "), storedDescriptions());

        // the backend knows no edition "other": the upload fails and the event stays queued
        upload();
        // The failed upload leaves the event in place, and no report reaches the endpoint.
        assertEquals(1, stored().size());
        assertTrue(StatsEndpoint.REPORTS.isEmpty());

        ContainerCore.switchEdition(app, new ContainerEdition("demo", "master"));
        // Switching back shows that the demo event survived the time spent in the other edition.
        assertEquals(Arrays.asList("openPage home agenda "), storedDescriptions());
        upload();
        assertTrue(stored().isEmpty());
        assertEquals(1, StatsEndpoint.REPORTS.size());
    }

    @Test
    public void nothingIsRecordedWhileTheUserRefusesStatistics() {
        // With permission refused, send neither keeps work nor schedules a job, as the two
        // assertions check.
        PolicyManager.setPermissionStats(app, false);
        StatisticSender.send(app, EventStatType.OPEN_PAGE, "home", "agenda");
        assertTrue(WorkKeepingJobScheduler.WORK.isEmpty());
        assertTrue(pendingJobs().isEmpty());

        PolicyManager.setPermissionStats(app, true);
        StatisticSender.send(app, EventStatType.OPEN_PAGE, "home", "agenda");
        // One send gives exactly one kept work item once permission is back.
        assertEquals(1, WorkKeepingJobScheduler.WORK.size());
    }

    @Test
    public void theObserversRecordStartupPagesAndSessions() {
        StatisticsActiveSessionObserver sessions = null;
        StatisticsOpenSlideEventsObserver pages = null;
        // The two observers are taken from the plugin implementations; if either is missing,
        // registerTo below throws NullPointerException.
        for (ApplicationEventListener listener : PluginFactory.loadImplementationsOf(ApplicationEventListener.class)) {
            if (listener instanceof StatisticsActiveSessionObserver) {
                sessions = (StatisticsActiveSessionObserver) listener;
            } else if (listener instanceof StatisticsOpenSlideEventsObserver) {
                pages = (StatisticsOpenSlideEventsObserver) listener;
            }
        }
        // The finally block unregisters both from BaseEventBus, so they do not receive a later
        // test's events.
        sessions.registerTo(app);
        pages.registerTo(app);
        try {
            // the events as the bus hands them, to these observers only
            sessions.onStartEvent(new OnStartEvent());
            pages.onStartEvent(new OnStartEvent());
            sessions.onFinishLoadingAppEvent(new OnFinishLoadingAppEvent());
            pages.onOpenPageEvent(new OnOpenPageEvent("agenda", "7"));
            pages.onOpenPageEvent(new OnOpenPageEvent("map", null));
            pages.OnPermissionStateChangeEvent(new OnPermissionStateChangeEvent("granted"));
            // Five seconds in the foreground; this becomes the "5000" of the trackUserSessions
            // row.
            shadowMainLooper().idleFor(Duration.ofSeconds(5));
            sessions.onStopEvent(new OnStopEvent());
            pages.onStopEvent(new OnStopEvent());
            // Kept so the test can show that the background timeout replaces the session id.
            String session = ContainerPreferencesKt.getSessionId(app);
            // 30 s in the background end the user session: its 5 s are sent and a new session starts
            shadowMainLooper().idleFor(Duration.ofSeconds(30));
            assertNotEquals(session, ContainerPreferencesKt.getSessionId(app));
            // back from the background, the page in front is reported again
            sessions.onStartEvent(new OnStartEvent());
            pages.onStartEvent(new OnStartEvent());
            // the page in front, opened again as it resumes, is not counted twice; the next pages are
            pages.onOpenPageEvent(new OnOpenPageEvent("map", null));
            pages.onOpenPageEvent(new OnOpenPageEvent("agenda", "7"));
            // Stores everything queued so far, including the session row sent during the 30 s
            // background wait.
            writeQueuedEvents();
            List<String> recorded = storedDescriptions();
            // times to interactive: the wall-clock milliseconds since the observer was registered
            assertTrue(recorded.get(0).matches("firstTimeToInteractive Application \\d+ "));
            // The firstStartup row carries the device UUID as its second parameter.
            assertEquals("firstStartup UDID " + ContainerPreferencesKt.getDeviceUuid(app) + " ", recorded.get(1));
            assertTrue(recorded.get(2).matches("timeToInteractive Application \\d+ "));
            // Each openPage row names the previous page as its origin, e.g. "agenda map" for map
            // opened from agenda; "Application" is the origin of the first page and of the page
            // reported again after the resume.
            assertEquals(Arrays.asList(
                    "openPage Application agenda 7",
                    "openPage agenda map ",
                    "permissionState permissionEvent granted ",
                    "trackUserSessions sessionStart 5000 ",
                    "openPage Application map ",
                    "openPage map agenda 7"), recorded.subList(3, recorded.size()));
        } finally {
            // Runs even when an assertion fails, so both observers leave the bus.
            BaseEventBus.unregister(sessions);
            BaseEventBus.unregister(pages);
        }
    }
}
