/*
 * Runs every test against a freshly opened demo edition. The class-wide backend starts once, each
 * test downloads and initializes the edition, and teardown clears the static live position and
 * resets the container so no state crosses tests. Most tests launch FloorPlanActivity through
 * open(), drive its buttons, dialogs and lists, and read state back from the map surface view and
 * the info panel through text(). The routing and position tests also call the floor plan provider,
 * RouteMaker and MapPositionResolver directly.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.panels.RouteSelector;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.providers.FloorPlanProvider;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The floor plan map of the demo edition (two floors, release/floorplans from
 * stubs/edition/map/floorplans.txt): floors, booth list and info panel, search; then the routing
 * rules and the user's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class MapTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Static, so the backend runs once for the whole class; openDemoEdition downloads the
        // edition from it before every test.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() {
        // The assert stops the test here when the download fails, instead of later inside an
        // activity with no edition; initEdition then opens the same demo/master pair.
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() throws Exception {
        // liveMapPosition is static (it is set with a null receiver), so a live position saved by
        // one test would outlive it; clearing it lets the position test start with no live
        // position and go through the place picker.
        Field live = CurrentUserPositionProvider.class.getDeclaredField("liveMapPosition");
        live.setAccessible(true);
        live.set(null, null);
        // Done after the field is cleared, so the next test's download and initEdition start from
        // an empty container.
        ContainerCore.reset(context);
    }

    /**
     * Adds boothId under ROUTE_TO_BOOTH, which the activity takes as the destination booth;
     * setup() runs create, start and resume so the views exist before the test uses them. Tests
     * pass an empty floorId when opening on a booth and a null boothId for no destination.
     */
    private FloorPlanActivity open(String floorId, String boothId) {
        return Robolectric.buildActivity(FloorPlanActivity.class,
                MapIntentFactory.buildGoToMapIntent(context, floorId).putExtra("ROUTE_TO_BOOTH", boothId)).setup().get();
    }

    @Test
    public void mapShowsAFloorWithItsBoothsAndSwitchesFloors() {
        FloorPlanActivity activity = open("hall_a", null);
        // The floor comes from the intent, and the title is that floor's display name.
        assertEquals("hall_a", activity.mapSurfaceView.getFloorId());
        assertEquals("Hall A", activity.getTitle().toString());
        List<String> booths = new ArrayList<>();
        // The provider returns the booths in its own order, so the list comparison checks order as
        // well as content.
        for (FloorElement booth : activity.mapSurfaceView.getFloorPlanProvider().getFloorPlan("hall_a").getBooths()) {
            booths.add(booth.getShortLabel());
        }
        assertEquals(Arrays.asList("A10", "A12", "A14", "A16"), booths);

        // The floor button opens an AlertDialog with one entry per floor; item 1 is hall_b, and
        // choosing it changes both the floor and the title.
        activity.fabFloor.performClick();
        AlertDialog floors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, floors.getListView().getAdapter().getCount());
        shadowOf(floors).clickOnItem(1);
        assertEquals("hall_b", activity.mapSurfaceView.getFloorId());
        assertEquals("Hall B", activity.getTitle().toString());

        // Booth colours: the kind in the floor plan's shapes file, and the favourites that the
        // builder of the next map opening reads (Blue Harbor Foods stands at A12).
        new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR).shortList(context, "2");
        // Shape indexes follow hall_a's shapes file: index 1 is A12, shortlisted just above, and
        // takes the favourite colour, while index 0 takes the featured colour.
        CompiledShapeProvider shapes = CompiledShapeProviderFactory.newBuilder(context).buildShapeProviderForIdentifier("hall_a");
        assertEquals("A12", shapes.getBoothId(1));
        assertEquals(ContainerResources.getColor(context, "map_booth_favorite_color"), shapes.getColor(1));
        assertEquals(ContainerResources.getColor(context, "map_booth_featured_color"), shapes.getColor(0));
    }

    @Test
    public void boothOpensItsExhibitorAndSearchSetsTheDestination() {
        // Acme Robotics stands at A10 and A16: the panel offers the other booth.
        FloorPlanActivity activity = open("", "A10");
        // A booth to route to opens the info panel on its exhibitor and makes that booth the
        // destination.
        assertEquals(View.VISIBLE, activity.floorPlanInfoPanel.getVisibility());
        assertEquals("Acme Robotics", text(activity.floorPlanInfoPanel, R.id.floor_plan_info_panel_title));
        assertEquals("A10", text(activity.floorPlanInfoPanel, R.id.floor_plan_info_panel_booth));
        assertEquals("A10", activity.mapSurfaceView.getDestinationBooth().getBoothId());

        activity.fabSearch.performClick();
        assertEquals(View.VISIBLE, activity.searchSelector.getVisibility());
        activity.searchSelector.setQueryText("cobalt");
        RecyclerView results = activity.searchSelector.findViewById(R.id.search_selector_results);
        // A RecyclerView creates its item views only during layout, so without this fixed 1000 by
        // 1000 measure and layout the child count would be zero.
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1000, 1000);
        // The lower-case query matches exactly one row, whose title starts with a capital, so the
        // match ignores case.
        assertEquals(1, results.getChildCount());
        // Picking the result hides the selector and moves the panel, the destination and the floor
        // to that exhibitor's booth B01 on hall_b.
        results.getChildAt(0).performClick();
        assertEquals(View.GONE, activity.searchSelector.getVisibility());
        assertEquals("Cobalt Software", text(activity.floorPlanInfoPanel, R.id.floor_plan_info_panel_title));
        assertEquals("B01", activity.mapSurfaceView.getDestinationBooth().getBoothId());
        assertEquals("hall_b", activity.mapSurfaceView.getFloorId());

        // Back first closes the open panel and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.floorPlanInfoPanel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBoothOnNoFloorPlanOpensFromTheBoothPickerAndTheSearch() {
        // Acme Robotics also stands at C01, which no floor plan draws.
        DataProviderFactory.getShowDatabase(context).execSQL(context, "INSERT INTO booth (id, foreignid, name, exhibit_hall_id) VALUES (20, 'C01', 'C01', 1)");
        DataProviderFactory.getShowDatabase(context).execSQL(context, "INSERT INTO exhibitor_booth (exhibitor_id, booth_id) VALUES (1, 20)");
        FloorPlanActivity activity = open("", "A10");
        // Tapping the booth label lists the exhibitor's booths in a dialog; item 1 is C01, and
        // choosing it puts C01 in the panel.
        activity.findViewById(R.id.floor_plan_info_panel_booth).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("C01", text(activity.floorPlanInfoPanel, R.id.floor_plan_info_panel_booth));

        activity.fabSearch.performClick();
        activity.searchSelector.setQueryText("C01");
        RecyclerView results = activity.searchSelector.findViewById(R.id.search_selector_results);
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1000, 1000);
        // The first result for C01 opens the exhibitor's panel even though that booth is on no
        // floor plan.
        results.getChildAt(0).performClick();
        assertEquals("Acme Robotics", text(activity.floorPlanInfoPanel, R.id.floor_plan_info_panel_title));
        assertEquals(View.VISIBLE, activity.floorPlanInfoPanel.getVisibility());
        // A route to it opens the map without a destination.
        assertNull(open("", "C01").mapSurfaceView.getDestinationBooth());
    }

    @Test
    public void aMapDestroyedWithoutFinishingNoLongerFollowsThePosition() {
        // Built here instead of through open() to keep the controller that destroy() needs.
        ActivityController<FloorPlanActivity> map = Robolectric.buildActivity(FloorPlanActivity.class,
                MapIntentFactory.buildGoToMapIntent(context, "hall_a")).setup();
        int icon = shadowOf(map.get().fabGeoloc.getDrawable()).getCreatedFromResId();
        map.destroy();
        // A location change posted on the event bus after destroy leaves the locate-me icon as it
        // was, so the destroyed activity no longer reacts to positions.
        BaseEventBus.post(new OnLocationChanged(new DefaultGeolocationPosition(MapPosition.newPosition(100, 100, "hall_a"))));
        assertEquals(icon, shadowOf(map.get().fabGeoloc.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void smartActionsOpenTheMapAtABoothAndTheBoothListBranches() {
        SmartActionResolver resolver = new SmartActionResolver(context, PluginAbstractFactory.newSmartActionFactory());
        // Executing viewbooth/3 starts FloorPlanActivity with B01 as target and its floor hall_b,
        // recorded by the shadow application.
        resolver.resolve(context, "demo://viewbooth/3").smartAction.execute(context);
        Intent viewBooth = shadowOf(context).getNextStartedActivity();
        assertEquals(FloorPlanActivity.class.getName(), viewBooth.getComponent().getClassName());
        assertEquals("B01", viewBooth.getStringExtra("targetParameterValue"));
        assertEquals("hall_b", viewBooth.getStringExtra("FLOORPLAN_NAME"));
        // This intent stays queued and is the next started activity, which the line below builds
        // and sets up.
        resolver.resolve(context, "demo://routeto/A14").smartAction.execute(context);

        // A14 holds nobody: the booth itself; Room 1 holds four sessions: the list.
        FloorPlanActivity empty = Robolectric.buildActivity(FloorPlanActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        // With nobody at A14 the panel title is the booth id itself, and the favourite button is
        // hidden.
        assertEquals("A14", text(empty.floorPlanInfoPanel, R.id.floor_plan_info_panel_title));
        assertEquals(View.GONE, empty.floorPlanInfoPanel.findViewById(R.id.floor_plan_info_panel_favorite).getVisibility());
        // Several sessions in one room make the map show the location list, here with four rows,
        // instead of a single panel.
        FloorPlanActivity room = open("hall_b", "R1");
        assertEquals(View.VISIBLE, room.floorPlanLocationList.getVisibility());
        assertEquals(4, ((RecyclerView) room.floorPlanLocationList.findViewById(R.id.floor_plan_location_list_popup_listview)).getAdapter().getItemCount());
        // The start can't be the destination.
        assertTrue(room.routeSelector.setLocation(RouteSelector.LocationSelectorType.FROM, "Room 1", "R1-entity", "13"));
        assertFalse(room.routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, "Room 1", "R1-entity", "13"));
    }

    @Test
    public void routesWalkTheLatticeAndTheLinker() {
        // The provider reads the edition's floor plans and resolves each booth id handed to
        // RouteMaker below.
        FloorPlanProvider provider = new FloorPlanProvider(context);
        RouteMaker sameFloor = new RouteMaker(provider, provider.getBoothById("A10"), provider.getBoothById("A12"));
        // A10 to A12, both on hall_a, is 26 m and reports 0 minutes of walking.
        assertEquals(26, sameFloor.getWalkDistanceInMeters());
        assertEquals(0, sameFloor.getWalkTimeInMinutes());
        RouteMaker acrossFloors = new RouteMaker(provider, provider.getBoothById("A10"), provider.getBoothById("B07"));
        // A10 on hall_a to B07 on hall_b is 42 m, and the hall_b part is a single path.
        assertEquals(42, acrossFloors.getWalkDistanceInMeters());
        assertEquals(1, acrossFloors.getPaths("hall_b").size());
        // A RouteMaker is empty both when B09 can't be reached and when a booth is routed to
        // itself.
        assertTrue(new RouteMaker(provider, provider.getBoothById("A10"), provider.getBoothById("B09")).isEmpty());
        assertTrue(new RouteMaker(provider, provider.getBoothById("A10"), provider.getBoothById("A10")).isEmpty());
    }

    @Test
    public void positionsComeFromBoothsAndTheLiveOrChosenPosition() {
        MapPositionResolver resolver = new MapPositionResolver(context);
        // A booth position lies on the booth's floor; for A12, x is 300.
        MapPosition a12 = resolver.newPositionFromBooth("A12");
        assertEquals("hall_a", a12.getFloorplanName());
        assertEquals(300f, a12.getX(), 0);
        // The reverse lookup turns the point (305, 110) on hall_a back into A12.
        assertEquals("A12", resolver.boothForeignIDFromLocation(MapPosition.newPosition(305, 110, "hall_a")));
        // An unknown booth gives the MapPosition.NULL value, not null.
        assertEquals(MapPosition.NULL, resolver.newPositionFromBooth("nowhere"));

        List<GeolocationPosition> results = new ArrayList<>();
        CurrentUserPositionProvider.MapPositionListener listener = new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
                results.add(position);
            }

            @Override
            public void onCancel() {
            }
        };
        // No live position: the user picks where he is in the list of places.
        open("hall_a", null);
        // With no live position, resolve returns true and asks the user through a places dialog
        // that appears once the main looper runs.
        assertTrue(CurrentUserPositionProvider.resolve(context, listener));
        shadowOf(Looper.getMainLooper()).idle();
        LocationListView places = ShadowDialog.getLatestDialog().findViewById(R.id.exhibitor_list_view);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            // Column 2 of each cursor row holds the place name; only the Entrance row's view is
            // built and clicked, which hands its position to the listener.
            if ("Entrance".equals(((Cursor) places.getAdapter().getItem(i)).getString(2))) {
                places.getAdapter().getView(i, null, places).performClick();
            }
        }
        // The picked place arrives with foreign id ENTRANCE and x 20.
        assertEquals("ENTRANCE", results.get(0).getForeignID());
        assertEquals(20f, results.get(0).getX(), 0);

        // With a live position saved, resolve returns false and answers at once, with no dialog or
        // looper step, and stores that position's floor.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(a12));
        assertFalse(CurrentUserPositionProvider.resolve(context, listener));
        assertEquals("A12", results.get(1).getForeignID());
        assertEquals("hall_a", MapPositionPersistentStorage.load(context).getFloorplan());
    }

    /**
     * Looks up the view by id under parent and returns its text; the cast throws
     * ClassCastException when the view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
