package com.syrivel.beacon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.geolocation.polestar.preference.GeolocationSettingsActivity;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.beacon.common.notification.SmartActionNotificationBuilder;
import com.syrivel.beacon.common.receiver.BeaconNotificationReceiver;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stub.beacon.StandInBeaconEngine;
import com.syrivel.stubbackend.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A beacon seen by the beacon engine: its notification of the demo show database is posted once
 * (again only when the user made beacon notifications repeatable), and tapping it records
 * NOTIFICATION_CLICKED and broadcasts its smart action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class, shadows = WorkKeepingJobScheduler.class)
public class BeaconNotificationTest {

    /**
     * The cast holds only because the class config makes ATouchApplication the test application.
     */
    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void enterDemoEdition() {
        // The scheduler shadow keeps queued work in static state, so it is reset before each test.
        WorkKeepingJobScheduler.reset();
        // Statistics collection is allowed here; without it no events would be written for the
        // assertions below.
        PolicyManager.setPermissionStats(app, true);
        // The edition package must be on the device before it can be made active.
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
    }

    @After
    public void leaveEdition() {
        // Clears the active edition so the next test starts without one.
        ContainerCore.reset(app);
    }

    @Test
    public void aSeenBeaconIsNotifiedOnceUnlessRepeatableAndItsTapRunsTheSmartAction() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Reports beacon 1 as seen. Its notification is posted under id NOTIFICATION_ID_MIN + 1.
        StandInBeaconEngine.notificationSeen(1);
        Notification shown = notifications.getNotification(SmartActionNotificationBuilder.NOTIFICATION_ID_MIN + 1);
        assertEquals("Welcome to Hall A", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cancelling first makes the next count show only what the repeated sighting posts.
        manager.cancelAll();
        StandInBeaconEngine.notificationSeen(1);
        // Without the repeatable setting, a second sighting of the same beacon posts nothing.
        assertEquals(0, notifications.size());
        // The repeatable flag is read from the edition's preferences, not the global ones.
        ContainerPreferencesKt.editionPreference(app).edit()
                .putBoolean(app.getString(R.string.polestar_beacon_preference_repeatable_key), true).apply();
        StandInBeaconEngine.notificationSeen(1);
        assertEquals(1, notifications.size());

        // The receiver is handed the intent stored in the notification's PendingIntent, as a tap
        // would deliver it.
        new BeaconNotificationReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The smart action is the last broadcast, carrying the demo deep link.
        assertEquals("demo://exhibitordetail/1", broadcasts.get(broadcasts.size() - 1).getDataString());

        // The statistics writes are queued as jobs; running them here puts the events in the
        // database before it is read.
        WorkKeepingJobScheduler.runWork();
        List<String> stats = new ArrayList<>();
        for (StatisticEvent event : new DatabaseStatisticEventProvider(app, StatisticsDataProviderFactory.getStatDatabase(app))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS)) {
            stats.add(event.getAction() + " " + event.getActionFrom());
        }
        // Two displayed events are expected, the first sighting and the repeatable one; the
        // suppressed sighting records nothing. The click comes last.
        assertEquals(Arrays.asList("notificationDisplayed BeaconNotification", "notificationDisplayed BeaconNotification",
                "notificationClicked BeaconNotification"), stats);
    }

    @Test
    public void theGeolocationSwitchIsSavedUnderTheKeyItsReadersRead() {
        GeolocationSettingsActivity settings = Robolectric.setupActivity(GeolocationSettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference geolocation = fragment.findPreference(app.getString(R.string.polestar_geolocation_preference_enable_key));
        // The first click turns the switch off. Reading with default true proves false was
        // actually written under this key.
        geolocation.performClick();
        // LocationStatsSender and ClientPushCategories read "GEOLOCATION_ACTIVATED"
        assertEquals(false, ContainerPreferencesKt.editionPreference(app).getBoolean("GEOLOCATION_ACTIVATED", true));
        geolocation.performClick();
        // The second click turns it back on. Reading with default false proves true was written.
        assertTrue(ContainerPreferencesKt.editionPreference(app).getBoolean("GEOLOCATION_ACTIVATED", false));
    }
}
