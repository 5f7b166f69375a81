/*
 * Feeds simulated device fixes into the shadow LocationManager and checks what the app derives
 * from them. fix() turns a floor plan point into latitude and longitude, stamps its age, simulates
 * it and drains the main looper, so every assertion after it sees the processed position. Results
 * are read through CurrentUserPositionProvider.resolve(), the persistent position storage, the map
 * activity's views, the OnLocationLost events this instance collects while registered on the event
 * bus, and the statistics work kept by the shadow job scheduler. Teardown clears login, bus
 * registration and the live position so none of them leak into the next test.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.login.LoginTest;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.statistics.saver.DatabaseWriterStatisticsService;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.smartaction.SmartActionResolver;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The indoor positioning of the demo edition: device fixes (the stand-in engine, driven through the
 * location manager) become floor plan positions with the halls' georeference (polestar_config:
 * hall_a at altitude 0, hall_b at 6; 10 units a meter) and reach the map (locate me, go now), the
 * stored position and the statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PositioningTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Positions from OnLocationLost events in arrival order, filled by onLocationLost while this
     * instance is registered on the bus.
     */
    private final List<GeolocationPosition> lost = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEditionDuringTheShow() {
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        // the demo show is in 2030: geolocation dev mode positions before it
        PermissionManager.newInstance(context).enableGeolocationDevMode(true);
        // Registered once the edition is open so that onLocationLost starts receiving;
        // closeEdition unregisters it.
        BaseEventBus.register(this);
    }

    @After
    public void closeEdition() throws Exception {
        // One test logs in, and the login state lasts for the whole process, so it is cleared
        // after each test.
        LoginTest.forgetLoginStateOfTheProcess();
        BaseEventBus.unregister(this);
        // Clears the live position so that no fix from this test is resolved in the next one.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        ContainerCore.reset(context);
    }

    @Subscribe
    public void onLocationLost(OnLocationLost event) {
        lost.add(event.getPosition());
    }

    /**
     * A fix of the device at floor plan point (x, y) of the demo halls, the given seconds old.
     */
    private void fix(double x, double y, Double altitude, int ageSeconds) {
        // Moves the main looper's clock one second and runs whatever is due, so successive fixes
        // are a second apart; the timeouts checked in the stale-fix test count from after this
        // step.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Latitude falls as y grows and longitude rises with x; for the point (100, 100) this
        // gives 48.82991007 and 2.2901366.
        location.setLatitude(48.83 - 0.0000008993 * y);
        location.setLongitude(2.29 + 0.0000013660 * x);
        // A null altitude leaves the fix without one, so the floor has to come from earlier
        // positions.
        if (altitude != null) {
            location.setAltitude(altitude);
        }
        // Only the wall-clock time is back-dated by ageSeconds; the elapsed-realtime stamp is
        // always the current one.
        location.setTime(System.currentTimeMillis() - ageSeconds * 1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the delivery on the main looper, so the position has been processed when fix
        // returns.
        shadowMainLooper().idle();
    }

    private FloorPlanActivity openMap(String floorId, String boothId) {
        return Robolectric.buildActivity(FloorPlanActivity.class,
                MapIntentFactory.buildGoToMapIntent(context, floorId).putExtra("ROUTE_TO_BOOTH", boothId)).setup().get();
    }

    @Test
    public void locateMeFollowsTheDevicePositionOnTheFloorPlan() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FloorPlanActivity map = openMap("hall_a", null);
        // auto-follow: the map takes the floor of the position
        map.fabGeoloc.performClick();
        // Altitude 6 matches hall_b, so the followed map leaves hall_a.
        fix(300, 85, 6.0, 0);
        assertEquals("hall_b", map.mapSurfaceView.getFloorId());
        GeolocationPosition position = CurrentUserPositionProvider.resolve();
        assertEquals("hall_b", position.getFloorplan());
        // The 0.5 tolerance covers rounding on the way from floor plan point to latitude and
        // longitude and back.
        assertEquals(300, position.getX(), 0.5);
        assertEquals(85, position.getY(), 0.5);
        assertEquals(GeolocationConstants.PositionType.GEOLOCATED, MapPositionPersistentStorage.getType(context));
        assertEquals(300, MapPositionPersistentStorage.load(context).getX(), 0.5);
        // the smart action opens the map on the user's floor
        new SmartActionResolver(context, PluginAbstractFactory.newSmartActionFactory())
                .resolve(context, "demo://openmaptouserlocation").smartAction.execute(context);
        assertEquals("hall_b", shadowOf(context).getNextStartedActivity().getStringExtra("FLOORPLAN_NAME"));
        map.finish();
    }

    @Test
    public void theHallComesFromTheAltitudeElseFromTheLastFloor() {
        // The stored position on hall_a is the last floor known before any fix.
        MapPositionPersistentStorage.saveIAmHere(context, new DefaultGeolocationPosition(MapPosition.newPosition(20, 150, "hall_a")));
        // With no altitude, this first fix takes hall_a from the stored position.
        fix(100, 100, null, 0);
        assertEquals("hall_a", CurrentUserPositionProvider.resolve().getFloorplan());
        // 5 m is nearer to hall_b's 6 than to hall_a's 0
        fix(100, 100, 5.0, 0);
        assertEquals("hall_b", CurrentUserPositionProvider.resolve().getFloorplan());
        // A later fix without altitude keeps hall_b, the floor of the previous fix rather than the
        // stored one, and still updates x.
        fix(120, 100, null, 0);
        assertEquals("hall_b", CurrentUserPositionProvider.resolve().getFloorplan());
        assertEquals(120, CurrentUserPositionProvider.resolve().getX(), 0.5);
    }

    @Test
    public void aStaleFixIsDroppedAndNoNewPositionLosesIt() {
        // A fix 40 s old is dropped, so nothing resolves.
        fix(100, 100, 0.0, 40);
        assertNull(CurrentUserPositionProvider.resolve());
        fix(100, 100, 0.0, 0);
        assertEquals("hall_a", CurrentUserPositionProvider.resolve().getFloorplan());
        // 29 s after the fresh fix the position still holds; one more second, 30 s in all, loses
        // it exactly once, reporting the last position, after which nothing resolves.
        shadowMainLooper().idleFor(Duration.ofSeconds(29));
        assertTrue(lost.isEmpty());
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(1, lost.size());
        assertEquals(100, lost.get(0).getX(), 0.5);
        assertNull(CurrentUserPositionProvider.resolve());
    }

    @Test
    public void goNowCountsTheDistanceDownToTheArrival() {
        // Acme Robotics at A10 (50..150 x 50..120 on hall_a)
        FloorPlanActivity map = openMap("", "A10");
        // Go now starts navigating towards the panel's booth.
        map.findViewById(R.id.floor_plan_info_panel_go_now).performClick();
        View navigation = map.findViewById(R.id.floor_plan_activity_navigation_container);
        View arrived = map.findViewById(R.id.reached_destination_root);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        fix(200, 150, 0.0, 0);
        // The expected text comes from the same formatter, so the check holds whatever distance
        // unit the user has set.
        assertEquals(UnitTypeProvider.getDistanceInUserUnitsAsString(map, 5), ((TextView) map.findViewById(R.id.go_now_destination_counter)).getText().toString());
        // arrival after more than three fixes within 3 m
        for (int i = 0; i < 3; i++) {
            // (52, 52) lies inside A10.
            fix(52, 52, 0.0, 0);
        }
        // Three fixes inside bring the counter to 0 without the arrival screen; the fourth fix
        // shows it.
        assertEquals(UnitTypeProvider.getDistanceInUserUnitsAsString(map, 0), ((TextView) map.findViewById(R.id.go_now_destination_counter)).getText().toString());
        assertTrue(arrived.getVisibility() != View.VISIBLE);
        fix(52, 52, 0.0, 0);
        assertEquals(View.VISIBLE, arrived.getVisibility());
        // after the arrival, exit asks nothing: the navigation ends
        map.exitButton.performClick();
        assertEquals(View.GONE, navigation.getVisibility());
        assertEquals(View.GONE, arrived.getVisibility());
        map.finish();
    }

    @Test
    public void arrivingAtABoothWithNobodyEndsTheNavigation() {
        // A14 (50..150 x 180..250 on hall_a) holds nobody: the panel shows the booth itself.
        LoginTest.logIn(context, "101");
        FloorPlanActivity map = openMap("", "A14");
        map.findViewById(R.id.floor_plan_info_panel_go_now).performClick();
        // Four fixes at (52, 182), inside A14, are enough to arrive.
        for (int i = 0; i < 4; i++) {
            fix(52, 182, 0.0, 0);
        }
        map.exitButton.performClick();
        assertEquals(View.GONE, map.findViewById(R.id.floor_plan_activity_navigation_container).getVisibility());
        map.finish();
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void positionStatsAreThrottledJson() throws Exception {
        // Drops work kept by earlier tests.
        WorkKeepingJobScheduler.reset();
        // Statistics consent and the edition's geolocation flag are both switched on before any
        // fix.
        PolicyManager.setPermissionStats(context, true);
        ContainerPreferencesKt.editionPreference(context).edit().putBoolean("GEOLOCATION_ACTIVATED", true).apply();
        // The current page id is process-wide, so it is saved here and restored in finally while
        // the map page is set for these fixes.
        String page = ATouchApplication.getStatisticCurrentPageId();
        ATouchApplication.setStatisticCurrentPageId("map_hall_a");
        try {
            fix(100, 100, 0.0, 0);
            // within 3 m and 30 s of the last sent position: nothing
            fix(110, 100, 0.0, 0);
            fix(200, 100, 0.0, 0);
            List<String> stats = new ArrayList<>();
            for (Intent work : WorkKeepingJobScheduler.WORK) {
                // Only userLocation records count; all other statistics work is skipped.
                String action = work.getStringExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION);
                if (action != null && action.startsWith("userLocation")) {
                    // The first parameter is a JSON object whose longitude gives back the fix's x
                    // through fix()'s formula.
                    JSONMap parameters = new JSONParser().parse(work.getStringExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_1));
                    stats.add(action + " " + parameters.getString("longitude"));
                }
            }
            // Three records: the first fix as a change, then an update still carrying x 100 rather
            // than 110, then the fix at x 200 as a new change. The expected strings use the same
            // double arithmetic as fix(), so the JSON must hold that exact double.
            assertEquals(3, stats.size());
            assertEquals("userLocationChanged " + (2.29 + 0.0000013660 * 100), stats.get(0));
            assertEquals("userLocationUpdated " + (2.29 + 0.0000013660 * 100), stats.get(1));
            assertEquals("userLocationChanged " + (2.29 + 0.0000013660 * 200), stats.get(2));
        } finally {
            ATouchApplication.setStatisticCurrentPageId(page);
            // Cleared even when an assert fails, so later tests start with no kept work.
            WorkKeepingJobScheduler.reset();
        }
    }
}
