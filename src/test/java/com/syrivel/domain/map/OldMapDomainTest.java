/*
 * Robolectric tests of the old map's data on the "demo" edition: a stub backend runs for the whole
 * class, and before each test the edition is downloaded and opened and three exhibitors are
 * shortlisted. The route tests build a BoothRouteLocationProvider from the floor plan, the
 * exhibitor provider, the shortlisted booths and a start position taken from a geozone. They walk
 * that route with a LocationCursor, then save the provider and the cursor into one string stream
 * and read them back in the same order. Further tests check the visited state that an exhibitor's
 * booths share, the markers of one floor, and how the way-finding screen takes two different
 * places from its list.
 */
package com.syrivel.domain.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.map.renderer.providers.FloorPlanProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.util.HashUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.cursor.LocationCursorFactory;
import com.syrivel.domain.map.navigation.provider.BoothRouteLocationProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.SerializeStream;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;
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

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The old map's domain on the demo edition: the smart route through the shortlisted exhibitors'
 * booths (closest booth next, saved and restored), the booths' visited state, the map markers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class OldMapDomainTest {

    /**
     * The Robolectric application, used as the context of every container, provider and view call
     * in these tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before any test's setup downloads the edition, and stopped
        // only after the last test.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEditionWithAShortlist() {
        // The download must succeed before initEdition opens the edition, so a failed download
        // fails the setup instead of letting the tests run without an edition.
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        // Acme Robotics (A10 and A16), Blue Harbor Foods (A12), Cobalt Software (B01 in Hall B).
        FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
        // These IDs are what getShortlistedBooths reads later when newRoute builds a route, so the
        // route's stops are the booths of these exhibitors.
        for (String exhibitor : new String[]{"1", "2", "3"}) {
            exhibitors.shortList(context, exhibitor);
        }
    }

    @After
    public void closeEdition() {
        // Resetting after each test means the next test's setup opens the edition and builds its
        // shortlist again.
        ContainerCore.reset(context);
    }

    /**
     * Builds a route over the booths shortlisted now, starting at the map position of the given
     * geozone; both routes in the restore test are built through it with one factory, so only
     * their start differs.
     */
    private BoothRouteLocationProvider newRoute(MapDataProviderFactory providers, String startGeozone) {
        return new BoothRouteLocationProvider(new FloorPlanProvider(context), providers.createExhibitorDataProvider(),
                providers.createVisitableBoothProvider().getShortlistedBooths(), new MapPositionResolver(context).newPositionFromGeozone(startGeozone));
    }

    @Test
    public void smartRouteTakesTheClosestBoothNextAndIsRestoredWhereItWas() {
        MapDataProviderFactory providers = new MapDataProviderFactory(context);
        BoothRouteLocationProvider route = newRoute(providers, "ENTRANCE");
        LocationCursor cursor = route.newCursor();
        List<String> stops = new ArrayList<>();
        // moveFirst is false on an empty route; otherwise moveNext advances until it returns
        // false, so the list holds every stop in visiting order.
        for (boolean more = cursor.moveFirst(); more; more = cursor.moveNext()) {
            stops.add(cursor.getCurrentLocation().getBooth().getForeignID());
        }
        // From ENTRANCE, Acme's two booths A10 and A16 come before and after Blue Harbor's A12, so
        // stops are ordered by closeness and not grouped by exhibitor.
        assertEquals(Arrays.asList("A10", "A12", "A16", "B01"), stops);
        // Once moveNext has returned false, the cursor is still on the last stop, B01; its paths
        // begin with a warp to the next floor plan and end on hall_b.
        List<FloorplanPath> toHallB = cursor.getCurrentLocation().getPaths();
        assertEquals(FloorplanPath.WayFindingPathPointType.WARP_NEXT, toHallB.get(0).getEndPointType());
        assertEquals("hall_b", toHallB.get(toHallB.size() - 1).getFloorplanName());
        assertEquals("Cobalt Software", cursor.getCurrentLocation().getCaption());

        // Saved on A16; restored from another start (Hall B), the route keeps its order and stop.
        assertTrue(cursor.movePrevious());
        // This save goes into a stream that is thrown away; the restore below must give the same
        // result after it.
        route.serialize(SerializerFactory.createStringStream()); // an earlier save of the screen
        SerializeStream saved = SerializerFactory.createStringStream();
        route.serialize(saved);
        cursor.serialize(saved);
        // The provider is read back before the cursor, in the order they were written into the
        // same stream.
        SerializeStream stream = SerializerFactory.createStringStream(saved.getData());
        // Started from B07 in Hall B: if the route were worked out again from there, the order
        // would not match the saved one, so the restore must keep the saved order.
        BoothRouteLocationProvider restoredRoute = newRoute(providers, "B07");
        restoredRoute.deserialize(stream);
        LocationCursor restored = restoredRoute.newCursor();
        // The route menu shows the first stop and looks at the next one before it restores.
        assertTrue(restored.moveFirst());
        assertTrue(restored.moveNext());
        assertTrue(restored.movePrevious());
        // The cursor was moved first, to the first stop, then to the second and back; deserialize
        // must still put it on A16, the stop it was saved on.
        restored.deserialize(stream);
        assertEquals("A16", restored.getCurrentLocation().getBooth().getForeignID());
        // Stepping back from A16 gives A12, which shows that the restored order is still A10, A12,
        // A16, B01.
        assertTrue(restored.movePrevious());
        assertEquals("A12", restored.getCurrentLocation().getBooth().getForeignID());
    }

    @Test
    public void aRouteCursorWithNoKnownStopGoesToTheWorkedOutOnesAndStaysThere() {
        // The cursor gets an empty list of known stops; its first moveNext goes to A10, the first
        // stop the route works out, and movePrevious then returns false without moving.
        LocationCursor cursor = LocationCursorFactory.newCursor(new ArrayList<>(), newRoute(new MapDataProviderFactory(context), "ENTRANCE"));
        assertTrue(cursor.moveNext());
        assertEquals("A10", cursor.getCurrentLocation().getBooth().getForeignID());
        assertFalse(cursor.movePrevious());
        assertEquals("A10", cursor.getCurrentLocation().getBooth().getForeignID());
    }

    @Test
    public void aBoothIsVisitedWithItsExhibitors() {
        VisitableBoothDataProvider booths = new MapDataProviderFactory(context).createVisitableBoothProvider();
        // Entry 0 of the shortlisted booths is A10; the same object is checked again after the
        // booth is marked visited.
        VisitableBooth a10 = booths.getShortlistedBooths().get(0);
        assertFalse(a10.isVisited());
        assertTrue(booths.isBoothShortlisted("A16"));
        // A14 is on no shortlisted exhibitor's stand, so it is not shortlisted.
        assertFalse(booths.isBoothShortlisted("A14"));

        // A16 is Acme Robotics' other booth: A10 is visited too, the route's booth object with it.
        booths.markBoothAsVisited("A16");
        // Looking a booth up by foreign ID returns the very object in the shortlist, so a visited
        // flag set by ID also shows on the booth the route holds.
        assertSame(a10, booths.getVisitableBoothByForeignID("A10"));
        assertTrue(a10.isVisited());
        // Marking A10 unvisited clears A16 as well, the reverse of the step above.
        booths.markBoothAsUnvisited("A10");
        assertFalse(booths.getVisitableBoothByForeignID("A16").isVisited());
    }

    @Test
    public void markersOfAFloorComeWithTheirImageAndPlace() {
        MarkerDataProvider markers = new MarkerDataProvider(context);
        Map<MapPosition, Marker> hallB = markers.getMarkers("hall_b");
        assertEquals(1, hallB.size());
        Map.Entry<MapPosition, Marker> room = hallB.entrySet().iterator().next();
        assertEquals(Marker.Type.IMAGE, room.getValue().getType());
        // The marker's image is kept as the MD5 hash of its file name and not as the name itself.
        assertEquals(HashUtil.hashMD5("marker_room.png"), room.getValue().getImage());
        // The x coordinate is a float product, so it is compared with a 0.01 tolerance.
        assertEquals(250 * 2.1512f, room.getKey().getX(), 0.01f);
        assertEquals("hall_b", room.getKey().getFloorplanName());

        Marker information = markers.getMarkerByGeozoneID("9");
        assertEquals(Marker.Type.ICON, information.getType());
        // Only the end of the icon's image path is checked.
        assertTrue(information.getImage().endsWith("info_@replace@_a.png"));
        // The information marker is an icon, so the hall_b room is the only image marker on any
        // floor.
        assertEquals(1, markers.findAllImageMarkers().size());
    }

    @Test
    public void wayFindingTakesTwoDifferentPlacesFromTheList() throws InterruptedException {
        // setup() takes the screen through create, start and resume before any tap.
        WayFindingActivity activity = Robolectric.buildActivity(WayFindingActivity.class).setup().get();
        LocationListView places = findLocationList(activity);
        tap(places, "Acme Robotics");
        // Tapping the same place twice puts up the identical-booths toast and leaves the screen
        // open.
        tap(places, "Acme Robotics");
        assertEquals(ContainerResources.getLocalizedString(context, "map_wayfinding_error_message_identical_booths"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The user types another destination.
        ((ClearableEditText) activity.findViewById(R.id.booth_destination_location)).setText("Cobalt");
        // Once the destination box holds "Cobalt", tap keeps polling until the filtered list shows
        // the Cobalt row.
        tap(places, "Cobalt Software");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent route = shadowOf(activity).getResultIntent();
        // Acme has two booths, but tap clicks the first row with that title, which gives A10 as
        // the origin.
        assertEquals("A10", route.getStringExtra("ORIGIN_FOREIGN_ID"));
        assertEquals("Cobalt Software", route.getStringExtra("DESTINATION_NAME"));
        assertEquals("B01", route.getStringExtra("DESTINATION_FOREIGN_ID"));
    }

    private static LocationListView findLocationList(Activity activity) {
        // Only the container's direct children are searched; the first LocationListView found is
        // returned.
        android.view.ViewGroup container = activity.findViewById(R.id.location_search_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LocationListView) {
                return (LocationListView) container.getChildAt(i);
            }
        }
        // Fails the test when the container holds no place list, so no null reaches tap.
        throw new AssertionError("no place list");
    }

    /**
     * Taps the first row of that title.
     */
    private static void tap(LocationListView places, String title) throws InterruptedException {
        // The list filters on a background thread as the boxes change.
        for (int attempt = 0; attempt < 100; attempt++) {
            // Runs the main looper's posted work so that filter results already delivered reach
            // the adapter before its rows are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < places.getAdapter().getCount(); i++) {
                // Column 2 of each row's cursor holds the title compared here.
                if (title.equals(((Cursor) places.getAdapter().getItem(i)).getString(2))) {
                    // getView with no view to reuse builds a new row view, and clicking it runs
                    // the row's click handling as a user tap would.
                    places.getAdapter().getView(i, null, places).performClick();
                    return;
                }
            }
            // Up to 100 tries 50 ms apart, about five seconds, before the test fails with the
            // missing title.
            Thread.sleep(50);
        }
        throw new AssertionError("no place " + title);
    }
}
