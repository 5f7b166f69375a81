package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.panels.FloorPlanInfoPanel;
import com.syrivel.android.map.panels.FloorPlanLocationList;
import com.syrivel.android.map.panels.FloorPlanLocationListAdapter;
import com.syrivel.android.map.panels.NavigationPanel;
import com.syrivel.android.map.panels.RouteSelector;
import com.syrivel.android.map.panels.RouteSelector.LocationSelectorType;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.uicomponents.searchView.SearchSelector;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.HashMap;

public class FloorPlanActivity extends AppCompatActivity {

    /**
     * Cached by getIntentParser, and built only when the intent has extras, so it can stay null.
     */
    private FloorPlanActivityIntentParser intentParser;

    private View fadePanel;
    protected MapSurfaceView mapSurfaceView;
    protected View root;
    protected View exitButton;
    protected NavigationPanel navigationPanel;
    protected View navigationContainer;
    private View reachedDestinationView;

    protected SearchSelector searchSelector;
    protected RouteSelector routeSelector;
    protected LocationServicesButton fabGeoloc;

    protected View fabSearch;
    protected View fabFav;
    protected FloatingActionButton fabFloor;
    /**
     * Records which end of the route the open search fills. openSearch sets it and the search
     * result callback reads it; NONE means a plain search whose result becomes the destination.
     */
    private LocationSelectorType locationSelectorType;
    protected FloorPlanInfoPanel floorPlanInfoPanel;
    protected FloorPlanLocationList floorPlanLocationList;
    /**
     * Holds the current root, stacked and concurrent panel states that back presses, the menu and
     * the callbacks test.
     */
    private ActivityStateMachine stateMachine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_plan_activity);

        root = findViewById(R.id.floor_plan_activity_root);
        fadePanel = root.findViewById(R.id.floor_plan_fade_panel);
        // The fade panel covers the map from the start, and onFinishChangeFloorPlan hides it once
        // the map reports the floor change finished.
        fadePanel.setVisibility(View.VISIBLE);
        FloorPlanActivityIntentParser intentParser = getIntentParser();
        // With no extras the parser is null and a null page id is passed on; initToolbar leaves
        // the title empty if loading that page throws.
        initToolbar(intentParser == null ? null : intentParser.getPageId());
        initSearchSelector();
        initInfoPanel();
        initLocationList();
        // The map surface must exist before initFloorSelectorButton and initAutoFollowButton,
        // which both call into it.
        initMapSurface();
        initFloorSelectorButton();
        initSearchButton();
        initAutoFollowButton();
        // With no extras the floor id passed is the empty string.
        mapSurfaceView.updateFloorGeometry(intentParser == null ? "" : intentParser.getFloorId());

        // The state machine is created only after the views are wired. The listeners reach it only
        // when they fire, and the booth and shared-location steps below run after it exists.
        stateMachine = new ActivityStateMachine(this);
        if (intentParser != null) {
            if (intentParser.hasBoothId()) {
                // A booth id that no floor plan draws opens no booth.
                FloorElement boothFloorElement = mapSurfaceView.getFloorPlanProvider().getBoothById(intentParser.getBoothId());
                if (boothFloorElement != null) {
                    openBooth(boothFloorElement.getBoothId(), boothFloorElement.getShortLabel());
                }

                if (MapPositionPersistentStorage.getType(this) == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition myHereLocation = MapPositionPersistentStorage.load(this);
                    // An empty foreign id skips the prefill, but the stored position is still
                    // cleared below.
                    if (!TextUtils.isEmpty(myHereLocation.getForeignID())) {
                        // The position name serves as both the shown text and the location id.
                        routeSelector.setLocation(
                                RouteSelector.LocationSelectorType.FROM,
                                myHereLocation.getPositionName(),
                                myHereLocation.getPositionName(),
                                myHereLocation.getForeignID());
                        mapSurfaceView.setElementFrom(myHereLocation.getForeignID());
                    }
                    MapPositionPersistentStorage.clear(this);
                }
            }
            if (intentParser.hasSharedLocation()) {
                showSharedPosition(intentParser.getSharedLocation());
            }
        }
    }

    /**
     * Makes the info panel the root state and finds the booth at the shared position. It then sets
     * that position as the map destination and fills the route destination with the sharer's full
     * name and the booth's id before showing the panel.
     */
    private void showSharedPosition(SharedLocation sharedLocation) {
        stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);
        FloorElement boothFloorElement = mapSurfaceView.getFloorPlanProvider()
                .getBoothFromMapPosition(sharedLocation.getPosition());
        mapSurfaceView.setElementTo(sharedLocation);
        routeSelector.setLocation(RouteSelector.LocationSelectorType.TO,
                sharedLocation.getFullName(),
                sharedLocation.getFullName(),
                boothFloorElement.getBoothId()
        );
        floorPlanInfoPanel.show(sharedLocation, boothFloorElement);
    }

    private Toolbar toolbar;

    /**
     * Colors the status bar and toolbar from container resource keys, and takes the title from the
     * "title" attribute of the page XML for pageId.
     */
    private void initToolbar(String pageId) {
        final Window window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContainerResources.getColor(this, "ton8"));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContainerResources.getColor(this, "ton6"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Any exception while loading or reading the page leaves the title empty, so a missing
        // page does not stop the screen from opening.
        try {
            XMLNode node = new PageLoaderFacade(this).loadPageXml(pageId);
            getSupportActionBar().setTitle(node.getAttribute("title"));
        } catch (Exception e) {
            getSupportActionBar().setTitle("");
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // show the back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The up arrow goes through onBackPressed, so the state machine decides whether a
            // panel closes or the activity leaves.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * The floor button is kept only when the plan has more than one floor. Otherwise the view is
     * removed from its parent and the field is set to null.
     */
    private void initFloorSelectorButton() {
        fabFloor = findViewById(R.id.floor_plan_activity_fab_select_floor);
        if (mapSurfaceView.getFloorPlanProvider().hasManyFloors()) {
            // Each click builds a new FloorPlanSelector from the current floor id and the map's
            // floor selection listener.
            fabFloor.setOnClickListener(v -> new FloorPlanSelector(this, mapSurfaceView.getFloorId(), mapSurfaceView.getFloorPlanSelectorListener()));
        } else {
            ((ViewManager) (fabFloor.getParent())).removeView(fabFloor);
            fabFloor = null;
        }
    }

    private void initSearchButton() {
        fabSearch = findViewById(R.id.floor_plan_activity_fab_search);
        // Searching with type NONE and an empty query makes the picked result the destination.
        fabSearch.setOnClickListener(v -> openSearch(LocationSelectorType.NONE, ""));
    }

    private void initAutoFollowButton() {
        fabGeoloc = findViewById(R.id.floor_plan_activity_fab_geolocation);
        // When start(mapSurfaceView) returns false, the button is removed and the field is nulled.
        // The scroll listener, finish and onDestroy all check for that null.
        if (fabGeoloc.start(mapSurfaceView)) {
            fabGeoloc.registerOnEventBus(true);
        } else {
            ((ViewManager) (fabGeoloc.getParent())).removeView(fabGeoloc);
            fabGeoloc = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This pairs with registerOnEventBus(true) in initAutoFollowButton. onDestroy does the same
        // for a destroy without finish(), such as a configuration change.
        if (fabGeoloc != null) {
            fabGeoloc.registerOnEventBus(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fabGeoloc != null) {
            fabGeoloc.registerOnEventBus(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pause and resume are forwarded to the map surface, which would otherwise keep running
        // while the activity is in the background.
        if (mapSurfaceView != null) {
            mapSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapSurfaceView != null) {
            mapSurfaceView.onResume();
            // Booth user data is refreshed on the map and in the info panel on every resume.
            mapSurfaceView.updateBoothUserData();
            floorPlanInfoPanel.showUserData();
        }
    }

    private void initMapSurface() {
        mapSurfaceView = findViewById(R.id.floor_plan_activity_map_surface);
        mapSurfaceView.setListener(new MapSurfaceView.OnMapSurfaceViewListener() {
            @Override
            public void onBoothSelected(FloorElement boothFloorElement, boolean isUserLocation) {
                openBooth(boothFloorElement.getBoothId(), boothFloorElement.getShortLabel());
            }

            @Override
            public void onDistanceToDestinationChanged(GeolocationPosition geolocationPosition) {
                // Distance updates reach the navigation panel only while NAVIGATION is the current
                // state.
                if (stateMachine.testState(ActivityStateMachine.State.NAVIGATION)) {
                    navigationPanel.updateDistanceToDestination(geolocationPosition);
                }
            }

            @Override
            public void onUserMapScroll() {
                // A manual scroll turns off auto follow, but only when the geolocation button
                // exists.
                if (fabGeoloc != null) {
                    fabGeoloc.disableAutoFollow();
                }
            }

            @Override
            public void onBeginChangeFloorPlan() {
                fadePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishChangeFloorPlan() {
                // The title is taken from the new floor's id before the fade panel is hidden.
                FloorPlanActivity.this.setTitle(FloorPlanSelector.getFloorPlanTitleById(getApplicationContext(), mapSurfaceView.getFloorId()));
                fadePanel.setVisibility(View.GONE);
            }

            @Override
            public void onRouteChanged(RouteMaker routeMaker) {
                floorPlanInfoPanel.updateRouteInfo(routeMaker);
            }

        });
    }

    /**
     * Clears the map's related booths, passing null, and hands the booth to the location list. The
     * list's listener, set in initLocationList, then chooses the state by how many entries it
     * found.
     */
    private void openBooth(String boothId, String shortLabel) {
        mapSurfaceView.setRelatedBooths(null);
        floorPlanLocationList.show(boothId, shortLabel);
    }

    /**
     * The panel's listener leaves the navigation state and hides its container. Only when
     * confirmed is true does it tell the info panel the destination was reached and clear the
     * map's origin element.
     */
    private void initNavigationPanel() {
        reachedDestinationView = findViewById(R.id.reached_destination_root);
        navigationPanel = findViewById(R.id.go_now);
        navigationPanel.setListener((confirmed -> {
            stateMachine.leaveState();
            navigationContainer.setVisibility(View.GONE);
            if (confirmed) {
                floorPlanInfoPanel.reachedToDestination();
                mapSurfaceView.clearElementFrom();
            }
        }));
        navigationContainer = findViewById(R.id.floor_plan_activity_navigation_container);
        // The container stays hidden until onGoNowClicked shows it.
        navigationContainer.setVisibility(View.GONE);
        exitButton = findViewById(R.id.floor_plan_activity_exit_navigation);
        exitButton.setBackgroundColor(ContainerResources.getColor(this, "ton6"));
        // The exit button does not leave navigation directly; it asks the navigation panel to show
        // its exit prompt.
        exitButton.setOnClickListener(v -> navigationPanel.showExitNavigationPrompt());
    }

    private void initSearchSelector() {
        searchSelector = findViewById(R.id.search_selector_activity_SearchSelector);
        searchSelector.setListener(() -> onBackPressed());
        // A picked result first leaves the concurrent search state. Its database booth id is then
        // mapped to the floor plan's booth id, which is null when the database has no such booth.
        SearchSelectorResultsAdapter searchSelectorResultsAdapter = new SearchSelectorResultsAdapter(this, (location) -> {
            stateMachine.leaveConcurrentState();
            String boothId = getFloorBoothIdByDatabaseId(location.getBoothId());
            if (locationSelectorType == LocationSelectorType.NONE) {
                // The info panel state is entered only when it is not already current.
                if (!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)) {
                    stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                }
                mapSurfaceView.setElementTo(boothId);
                // The route selector gets the database booth id, while the map above gets the
                // floor plan id.
                routeSelector.setLocation(
                        RouteSelector.LocationSelectorType.TO,
                        location.getName(),
                        location.getId(),
                        location.getBoothId()
                );
                floorPlanInfoPanel.show(location);
                FloorElement floorElement = mapSurfaceView.getFloorPlanProvider().getBoothById(boothId);
                // The statistic label is the booth's geo zone point OID, turned into a string. A
                // booth that is on no floor plan has none, and no statistic is sent.
                if (floorElement != null) {
                    String buoy = String.valueOf(floorElement.getFloorPlan().getLatticePointProvider().getGeozonePointOID(boothId));
                    StatisticSender.send(getApplicationContext(), EventStatType.DO_BOOTH_SEARCH_CLICKED, "Map", buoy);
                }

            } else if (routeSelector.setLocation(locationSelectorType, location.getName(), location.getId(), location.getBoothId())) {
                if (!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)) {
                    stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                }
                if (locationSelectorType == LocationSelectorType.TO) {
                    floorPlanInfoPanel.show(location);
                }
                // NONE is handled by the first branch, so only FROM and TO can arrive here; any
                // other value leaves the map unchanged.
                switch (locationSelectorType) {
                    case FROM:
                        mapSurfaceView.setElementFrom(boothId);
                        break;
                    case TO:
                        mapSurfaceView.setElementTo(boothId);
                        break;
                }
            }
        });
    searchSelector.setAdapters(searchSelectorResultsAdapter);
    }

    /**
     * Route selector clicks reopen the search for that end with its current text, and a swap is
     * passed to the map with the order flag. initNavigationPanel runs at the end, so
     * navigationPanel exists before onGoNowClicked can use it.
     */
    private void initInfoPanel() {
        routeSelector = findViewById(R.id.route_selector);
        routeSelector.setListener(new RouteSelector.OnRouteSelectorListener() {
            @Override
            public void onRouteSelectorClicked(LocationSelectorType type, String searchText) {
                openSearch(type, searchText);
            }

            @Override
            public void onLocationsSwapped(boolean originalOrder) {
                mapSurfaceView.swapFromTo(originalOrder);
            }
        });

        floorPlanInfoPanel = findViewById(R.id.floor_plan_activity_info_panel);
        floorPlanInfoPanel.setListener(new FloorPlanInfoPanel.OnFloorPlanInfoPanelListener() {
            @Override
            public void onPanelShown(String boothDatabaseId) {
            }

            @Override
            public void onRelatedBoothListChanged(HashMap<String, String> boothIds) {
                // The related booth map from the info panel goes to the map unchanged.
                mapSurfaceView.setRelatedBooths(boothIds);
            }

            @Override
            public void onRelatedBoothSelected(String boothDatabaseId, String shortLabel) {
                // Related booths arrive by database id and are mapped to floor plan ids before
                // opening.
                String boothId = getFloorBoothIdByDatabaseId(boothDatabaseId);
                openBooth(boothId, shortLabel);
            }

            @Override
            public void onGoNowClicked(SearchEntity searchEntity, String currentBoothName, String title) {
                // Entering NAVIGATION also hides the options menu, through canShowOptionsMenu. The
                // destination comes from the map, not from the search entity.
                stateMachine.enterState(ActivityStateMachine.State.NAVIGATION);
                navigationPanel.show(mapSurfaceView.getDestinationBooth(), searchEntity, currentBoothName, title,
                        reachedDestinationView);
                navigationContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdateBoothUserData() {
                mapSurfaceView.updateBoothUserData();
            }
        });

        initNavigationPanel();
    }

    private void initLocationList() {
        floorPlanLocationList = findViewById(R.id.floor_plan_activity_location_list);
        // Clicking an entry in the list pushes the info panel state with enterState, not as a root
        // state, and does not change the map destination.
        FloorPlanLocationListAdapter adapter = new FloorPlanLocationListAdapter(this, entry -> {
            stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
            routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, entry.getName(), entry.getId(), entry.getBoothId());
            floorPlanInfoPanel.show(entry);
        });
        floorPlanLocationList.setAdapter(adapter);

        // dataCount: 0 = no item found, 1 = click to a booth, anything else = click to the booth list
        floorPlanLocationList.setListener((dataCount, entity, boothId) -> {
            if (dataCount == 0) {
                // Nothing found resets the root state to DEFAULT and shows a localized toast.
                stateMachine.enterRootState(ActivityStateMachine.State.DEFAULT);
                Toast.makeText(this, ContainerResources.getLocalizedString(this, "no_item_found"), Toast.LENGTH_SHORT).show();
            } else if (dataCount == 1) {
                // A single match becomes the root info panel and the destination on both the map
                // and the route selector. When the booth is on a floor plan, a SET_LOCATION
                // statistic is also sent, labelled with its geo zone point OID.
                stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);
                mapSurfaceView.setElementTo(boothId);
                routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, entity.getName(), entity.getId(), entity.getBoothId());
                floorPlanInfoPanel.show(entity);
                FloorElement floorElement = mapSurfaceView.getFloorPlanProvider().getBoothById(boothId);
                if (floorElement != null) {
                    String buoy = String.valueOf(floorElement.getFloorPlan().getLatticePointProvider().getGeozonePointOID(boothId));
                    StatisticSender.send(this, EventStatType.SET_LOCATION, "Map", buoy);
                }
            } else {
                // Any other dataCount shows the booth list as the root state and highlights the
                // booth.
                stateMachine.enterRootState(ActivityStateMachine.State.LOCATION_LIST);
                mapSurfaceView.setElementTo(boothId);
            }
        });
    }

    /**
     * The selector type is stored before the search opens, so the result callback reads the type
     * for this search.
     */
    private void openSearch(LocationSelectorType type, String searchText) {
        stateMachine.setConcurrentState(ActivityStateMachine.ConcurrentDisplayState.SEARCH_SELECTOR);
        this.locationSelectorType = type;
        searchSelector.openSearch();
        searchSelector.setQueryText(searchText);
    }

    /**
     * No items are inflated; onPrepareOptionsMenu alone decides whether the menu shows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return canShowOptionsMenu();
    }

    /**
     * Returns false while INFO_PANEL or NAVIGATION is the current state, which hides the menu.
     */
    private boolean canShowOptionsMenu() {
        return !(stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)
                || stateMachine.testState(ActivityStateMachine.State.NAVIGATION));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behavior runs only when tryExit returns true; otherwise the press goes
        // no further.
        if (stateMachine.tryExit()) {
            super.onBackPressed();
        }
    }

    /**
     * Each call queries BoothDataProvider and returns the booth's foreign id, or null when no
     * booth has that database id.
     */
    public String getFloorBoothIdByDatabaseId(String boothDatabaseId) {
        Booth booth = new BoothDataProvider(this).getBoothByID(boothDatabaseId);
        return booth == null ? null : booth.getForeignID();
    }

    /**
     * Builds the parser on first call when the intent has extras and caches it; with no extras,
     * every call returns null.
     */
    protected FloorPlanActivityIntentParser getIntentParser() {
        if (intentParser == null && getIntent().getExtras() != null) {
            intentParser = new FloorPlanActivityIntentParser(this, getIntent().getExtras());
        }
        return intentParser;
    }

    /**
     * Looks up the list button on each call. An empty or null action hides it; any other action
     * shows it, and a click broadcasts the smart action intent.
     */
    public void setListButtonAction(String smartAction) {
        fabFav = findViewById(R.id.floor_plan_activity_fab_fav);

        if(TextUtils.isEmpty(smartAction)){
            fabFav.setVisibility(View.GONE);
            return;
        } else {
            fabFav.setVisibility(View.VISIBLE);
        }

        fabFav.setOnClickListener(v -> sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction,this)));
    }
}
