package com.syrivel.infrastructure.android.view.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;
import com.syrivel.infrastructure.android.view.map.maptile.MapLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The older map of a map page (page item type "map", MapViewLayout) in the demo edition: a
 * booth's menu, the smart route, the layers filter, the user's position, location search and
 * way finding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class OldMapViewTest {

    private ATouchApplication app;
    /**
     * Kept so a test can recreate the page and the teardown can destroy it.
     */
    private ActivityController<PageFragmentActivity> pageController;
    private PageFragmentActivity page;
    private MapViewLayout map;
    private MapSurfaceView surface;

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openMapPage() {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        // The download must succeed, because the tests rely on the booths, layers and pages of the
        // real demo package.
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        // Acme Robotics (1) stands at A10 and A16, Blue Harbor Foods (2) at A12.
        FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
        // Both shortlisted exhibitors become the booths the smart-route test walks through.
        exhibitors.shortList(app, "1");
        exhibitors.shortList(app, "2");
        // The saved position sits on booth A10, and the smart-route test expects A10 as the first
        // booth shown.
        MapPositionPersistentStorage.saveIAmHere(app, new DefaultGeolocationPosition(MapPosition.newPosition(100, 85, "hall_a", "A10", "A10")));
        // Navigation goes through the decorated intent, which starts PageFragmentActivity on the
        // application. That started intent is then built into a real activity.
        new ConsumerDecoratedIntent(NavigationIntentFactory.buildGoToPageIntent(app, "map_hall_a")).processIntent(app);
        pageController = Robolectric.buildActivity(PageFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page = pageController.get();
        surface = page.findViewById(R.id.map_view_surface);
        // The surface's parent is the MapViewLayout, whose booth-selection and scroll hooks the
        // tests call directly.
        map = (MapViewLayout) surface.getParent();
    }

    @After
    public void closeEdition() {
        // the map leaves the app's bus when its page goes
        pageController.pause().stop().destroy();
        // LOCATE_ME_STATE and GEO_LOCATED_FLOOR_PLAN are static, so a drag or a live position in
        // one test would otherwise remain for the next. They are restored to TRACKING and "".
        LocateMeButton.LOCATE_ME_STATE = LocateMeButton.LocateMeButtonState.TRACKING;
        MapViewBrowsingModePresenter.GEO_LOCATED_FLOOR_PLAN = "";
        ContainerCore.reset(app);
    }

    private View action(int viewId, int index) {
        // A menu view holds its buttons in mapMenuItemContainer, and index picks the child. As the
        // tests use map_view_menu, 0 is location search, 2 is layers and 3 is the smart route.
        return ((ViewGroup) page.findViewById(viewId).findViewById(R.id.mapMenuItemContainer)).getChildAt(index);
    }

    private static LayersListView layersDialog() {
        // The layers list is the first child of the latest dialog's content view.
        return (LayersListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void click(AlertDialog menu, String item) {
        ListView items = menu.getListView();
        // Compares labels with equals and clicks the first match by position. An unknown label
        // fails with the label as the message.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    private static String items(AlertDialog menu) {
        StringBuilder items = new StringBuilder();
        // Appends each label followed by ';'. For example, three items give "Route to;View
        // exhibitor;Set as visited;".
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.append(menu.getListView().getAdapter().getItem(i)).append(';');
        }
        return items.toString();
    }

    @Test
    public void aTappedBoothOffersRouteExhibitorAndVisited() {
        assertEquals("hall_a", surface.getFloorId());
        // Booth A12 is selected directly, as a tap would do, and the menu is the latest
        // AlertDialog.
        map.onBoothSelected(surface.getFloorPlanProvider().getBoothById("A12"), false);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Route to;View exhibitor;Set as visited;", items(menu));

        // A live position on hall_a is posted before the second menu. "Route to" then makes A12
        // the destination and saves the way-finding type as the finding type.
        BaseEventBus.post(new OnLocationChanged(new DefaultGeolocationPosition(MapPosition.newPosition(100, 85, "hall_a"))));
        map.onBoothSelected(surface.getFloorPlanProvider().getBoothById("A12"), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), "Route to");
        assertEquals("A12", surface.getDestinationBooth().getBoothId());
        assertEquals(ResultCodeType.WAY_FINDING_TYPE.ordinal(), SaveFindingComponent.getType(app));

        // A fresh menu is opened before each choice, since each choice is made on the latest
        // dialog.
        map.onBoothSelected(surface.getFloorPlanProvider().getBoothById("A12"), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), "Set as visited");
        // A12 is the booth of exhibitor 2, so "Set as visited" marks exhibitor 2.
        assertTrue(new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR).isVisited(app, "2"));
        map.onBoothSelected(surface.getFloorPlanProvider().getBoothById("A12"), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), "View exhibitor");
        // "View exhibitor" sends a broadcast. The last broadcast carries the exhibitor id 2 as
        // targetParameterValue.
        Intent open = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("2", open.getStringExtra("targetParameterValue"));
    }

    @Test
    public void theSmartRouteGoesThroughTheShortlistedBoothsNextAndPrevious() {
        action(R.id.map_view_menu, 3).performClick();
        // Action 3 asks for confirmation, and its positive button starts the smart route. idle()
        // lets the work posted to the main looper run before the route menu is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView current = page.findViewById(R.id.textViewCurrentBoothNumber);
        assertEquals(View.VISIBLE, page.findViewById(R.id.map_view_route_menu).getVisibility());
        assertEquals("A10", current.getText().toString());
        // In the route menu, index 2 moves to the next booth and index 0 moves back, as the return
        // to A10 below shows.
        action(R.id.mapMenu, 2).performClick();
        String second = current.getText().toString();
        assertFalse(second.equals("A10"));
        // the route goes on where it was when the screen is made again
        page = pageController.recreate().get();
        surface = page.findViewById(R.id.map_view_surface);
        map = (MapViewLayout) surface.getParent();
        current = page.findViewById(R.id.textViewCurrentBoothNumber);
        assertEquals(second, current.getText().toString());
        action(R.id.mapMenu, 0).performClick();
        assertEquals("A10", current.getText().toString());

        // route mode: a booth's "set as visited" marks it
        map.onBoothSelected(surface.getFloorPlanProvider().getBoothById("A12"), false);
        click(ShadowAlertDialog.getLatestAlertDialog(), "Set as visited");
        assertTrue(new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR).isVisited(app, "2"));
        // clear_route leaves route mode, and the route menu goes.
        page.findViewById(R.id.clear_route).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.map_view_route_menu).getVisibility());
    }

    @Test
    public void layersAreAllShownFirstAndTheUsersChoiceIsKept() {
        action(R.id.map_view_menu, 2).performClick();
        LayersListView layers = layersDialog();
        // The dialog lists two layers, and the first starts checked.
        assertEquals(2, layers.getAdapter().getCount());
        CheckBox conferences = layers.getAdapter().getView(0, null, layers).findViewById(R.id.checkBox);
        assertTrue(conferences.isChecked());
        conferences.performClick();
        // The stored filter holds the ids still shown. After the first layer is unchecked, only 2
        // remains.
        assertArrayEquals(new Short[]{2}, ContainerPreferencesKt.getStoreLayersFilterID(app));

        action(R.id.map_view_menu, 2).performClick();
        layers = layersDialog();
        // A new dialog is built on reopening, and its checkboxes follow the stored filter rather
        // than the defaults.
        assertFalse(((CheckBox) layers.getAdapter().getView(0, null, layers).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) layers.getAdapter().getView(1, null, layers).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void aLivePositionIsSavedAndDraggingStopsFollowingIt() {
        // The map takes the bus event and saves the position as GEOLOCATED, and its x reads back
        // as exactly 300.
        BaseEventBus.post(new OnLocationChanged(new DefaultGeolocationPosition(MapPosition.newPosition(300, 215, "hall_a"))));
        assertEquals(GeolocationConstants.PositionType.GEOLOCATED, MapPositionPersistentStorage.getType(app));
        assertEquals(300f, MapPositionPersistentStorage.load(app).getX(), 0);
        // onUserMapScroll stands for a drag and switches the static locate-me state to
        // STOP_TRACKING, which closeEdition sets back.
        map.onUserMapScroll();
        assertEquals(LocateMeButton.LocateMeButtonState.STOP_TRACKING, LocateMeButton.LOCATE_ME_STATE);

        // the home map tile shows the saved position's floor
        new ConsumerDecoratedIntent(NavigationIntentFactory.buildGoToPageIntent(app, "maptile")).processIntent(app);
        // A second page, maptile, is built while the map page is still alive.
        ActivityController<PageFragmentActivity> tiles = Robolectric.buildActivity(PageFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MapLayout tile = find(tiles.get().getWindow().getDecorView(), MapLayout.class);
        assertEquals("hall_a", ((MapSurfaceView) tile.getChildAt(0)).getFloorId());
        // a live position uncovers the tile's map: the placeholder above it fades out
        BaseEventBus.post(new OnLocationChanged(new DefaultGeolocationPosition(MapPosition.newPosition(100, 100, "hall_a"))));
        // idleFor advances the main looper clock by 2 seconds so the posted fade can run to its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup container = (ViewGroup) tile.getParent();
        // The placeholder is the view two places after the tile in the tile's parent. Alpha 0
        // means it has fully faded.
        assertEquals(0f, container.getChildAt(container.indexOfChild(tile) + 2).getAlpha(), 0);
        // closeEdition only destroys pageController, so this second page is torn down here.
        tiles.pause().stop().destroy();
    }

    /**
     * Depth-first search that also tests the root itself. It returns the first view of the type,
     * or null when none exists. A view that isn't a ViewGroup ends the loop at once, because the
     * instanceof check comes first in its condition.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSearchScreensGoUpAndShowAPlacesBoothAndHall() {
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ActivityController<WayFindingActivity> wayFinding = Robolectric.buildActivity(WayFindingActivity.class).setup();
        for (AppCompatActivity screen : new AppCompatActivity[]{search, wayFinding.get()}) {
            // The up arrow is checked by masking the DISPLAY_HOME_AS_UP bit out of the display
            // options.
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
        wayFinding.pause().stop().destroy();
        ViewGroup container = search.findViewById(R.id.location_search_view_container);
        // The places list is the container's last child.
        ListView places = (ListView) container.getChildAt(container.getChildCount() - 1);
        // The loop skips header rows. Each item is a Cursor whose column 2 holds the name; for the
        // matching row the built view must show booth B01 and Hall B. If no row matches, the loop
        // ends in the AssertionError below.
        for (int i = places.getHeaderViewsCount(); i < places.getAdapter().getCount(); i++) {
            if ("Cobalt Software".equals(((Cursor) places.getAdapter().getItem(i)).getString(2))) {
                View row = places.getAdapter().getView(i, null, places);
                assertEquals("B01", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
                assertEquals("Hall B", ((TextView) row.findViewById(R.id.hallName)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no Cobalt Software");
    }

    @Test
    public void aSearchedPlaceAndAWayFoundComeBackToTheMap() {
        action(R.id.map_view_menu, 0).performClick();
        // Action 0 starts the location search for a result. Its intent is answered with RESULT_OK
        // and the Entrance geozone, and the map saves it as a location-search start.
        Intent searchIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, searchIntent).setup().get();
        Intent found = new Intent().putExtra("GEOZONE_NAME", "Entrance").putExtra("GEOZONE_FOREIGN_ID", "ENTRANCE");
        shadowOf(page).receiveResult(searchIntent, Activity.RESULT_OK, found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultCodeType.LOCATION_SEARCH_TYPE.ordinal(), SaveFindingComponent.getType(app));
        assertEquals("ENTRANCE", SaveFindingComponent.loadStartLocation(app, ResultCodeType.LOCATION_SEARCH_TYPE).getForeignID());

        // way finding from the search screen: its result goes back through the search screen
        action(R.id.map_view_menu, 0).performClick();
        searchIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        search = Robolectric.buildActivity(LocationSearchActivity.class, searchIntent).setup().get();
        // The way-finding button opens WayFindingActivity for a result, with the earlier searched
        // ENTRANCE as its destination.
        search.findViewById(R.id.way_finding_button).performClick();
        Intent wayFinding = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(WayFindingActivity.class.getName(), wayFinding.getComponent().getClassName());
        assertEquals("ENTRANCE", wayFinding.getStringExtra("DESTINATION_FOREIGN_ID"));
        ActivityController<WayFindingActivity> wayFindingScreen = Robolectric.buildActivity(WayFindingActivity.class, wayFinding).setup();
        assertEquals("Entrance", ((TextView) wayFindingScreen.get().findViewById(R.id.booth_destination_location)).getText().toString());
        wayFindingScreen.pause().stop().destroy();
        Intent route = new Intent().putExtra("ORIGIN_NAME", "A10").putExtra("ORIGIN_FOREIGN_ID", "A10")
                .putExtra("DESTINATION_NAME", "A16").putExtra("DESTINATION_FOREIGN_ID", "A16");
        // The way-finding result delivered to the search screen makes it finish. Its result code
        // and intent are then handed to the map page with receiveResult.
        shadowOf(search).receiveResult(wayFinding, Activity.RESULT_OK, route);
        assertTrue(search.isFinishing());
        shadowOf(page).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The route's destination A16 becomes the surface's destination booth.
        assertEquals("A16", surface.getDestinationBooth().getBoothId());
    }
}
