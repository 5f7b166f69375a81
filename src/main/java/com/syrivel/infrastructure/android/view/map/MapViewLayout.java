/*
 * Builds and runs the map screen. The constructor inflates the views, wires the two EventBuses and
 * the components, and loads the floor; attaching and detaching start and stop the bus listeners
 * and the surface. Results from the search and way-finding screens come back as events on eventBus
 * and reach this layout's listener methods, which change the surface's overlays, route ends and
 * location. The smart route switches the layout into route mode, where booth taps go to
 * routeEventBus and the route menu replaces the menu bar. Route state is written to one string
 * stream on save and read back in the same order on restore.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.navigation.provider.BoothRouteLocationProvider;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.SerializeStream;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.BrowsingModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.RouteModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.contextmenu.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.event.OnMetapointVisibilityChangedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityEvent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.geolocation.MapGLGeolocationComponent;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerFactory;
import com.syrivel.infrastructure.android.view.map.listener.MapViewListener;
import com.syrivel.infrastructure.android.view.map.menu.RouteModeMapMenu;
import com.syrivel.infrastructure.android.view.map.shape.CanvasRouteShapeFactory;
import com.syrivel.infrastructure.android.view.map.shape.RouteModeRenderer;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The older map's host (page item type "map"): the floor (MapSurfaceView, the Canvas stand-in
 * for the OpenGL map view), the menu bar (search, way finding, layers, smart route, "I am here",
 * map info), the route menu and locate me. It creates the screen's EventBus, the presenters and
 * the components and links them (listenTo); it shows what the events ask for: the route found,
 * the searched place, the user's position, the visible layers' markers. A tap on a booth goes to
 * the browsing mode's components, or to the route mode's while the smart route is followed.
 */
public class MapViewLayout extends FrameLayout implements WayFindingSelectedListener, SearchLocationSelectedListener,
        UserPositionChangedListener, UserPositionLostEventListener, UserLocationSelectedListener, MapViewListener,
        MapSurfaceView.OnMapSurfaceViewListener, MapViewBrowsingModePresenter.RouteModeSelectedListener,
        RouteModeMenuPresenter.RouteModeClosedListener {

    /**
     * Bundle keys for the parent view's state and for the route's serialized string.
     */
    private static final String SUPER_STATE = "SUPER_STATE";
    private static final String ROUTE_STATE = "ROUTE_STATE";

    /**
     * Child views found in map_view_layout; the layout must define all four ids.
     */
    private final MapSurfaceView surface;
    private final MapMenuView menuView;
    private final RouteModeMapMenu routeMenu;
    private final LocateMeButton locateMeButton;

    /**
     * The browsing mode's bus: the components, the browsing presenter and this layout listen to
     * it.
     */
    private final EventBus eventBus = new EventBus();
    /**
     * The bus of the route mode's components: booth taps go there while the route is followed.
     */
    private final EventBus routeEventBus = new EventBus();
    private final ViewEventFactory eventFactory = new ViewEventFactory();
    /**
     * Shared by the dialogs, the context menu components, both presenters and the route building.
     */
    private final MapUIService service;
    private final AndroidMapDialogBuilder dialogBuilder;
    private final AndroidMapNotificationBuilder notificationBuilder;
    private final ShapeFactory shapeFactory;
    private final RouteModeRenderer routeRenderer;
    private final MetaPointService metaPointService;
    private final BrowsingModeContextMenuComponent browsingComponent;
    private final MapViewBrowsingModePresenter browsingPresenter;

    /**
     * True between startRoute and onRouteModeClosed; it decides which bus gets taps and whether
     * route state is saved.
     */
    private boolean routeMode;
    /**
     * route and routePresenter are set by startRoute and read by onSaveInstanceState only while
     * routeMode is true.
     */
    private BoothRouteLocationProvider route;
    private RouteModeMenuPresenter routePresenter;
    /**
     * Set from the locate-me status and passed to the surface with each position update.
     */
    private boolean followUser;
    /**
     * Type ids of the marker layers that are not drawn; loaded from preferences and changed by
     * onMetapointVisibilityChanged.
     */
    private final Set<Short> hiddenLayers = new HashSet<>();
    /**
     * At most one search marker is shown at a time; null when none is shown.
     */
    private MapSurfaceView.Overlay searchMarker;
    /**
     * The current marker overlay, replaced as a whole on each redraw.
     */
    private MapSurfaceView.Overlay metaPoints;

    public MapViewLayout(Context context, String floorplanName) {
        super(context);
        // The id lets Android save and restore this view's state, which holds the route.
        setId(R.id.map_view_layout);
        LayoutInflater.from(context).inflate(R.layout.map_view_layout, this);
        surface = findViewById(R.id.map_view_surface);
        menuView = findViewById(R.id.map_view_menu);
        routeMenu = findViewById(R.id.map_view_route_menu);
        locateMeButton = findViewById(R.id.map_view_locate_me);

        // Services are built first because the builders, components and presenters below take
        // them.
        MapDataProviderFactory providerFactory = new MapDataProviderFactory(context);
        service = new MapUIService(providerFactory, new MapPositionResolver(context));
        metaPointService = new MetaPointService(context);
        dialogBuilder = new AndroidMapDialogBuilder(context, metaPointService, eventFactory, eventBus);
        notificationBuilder = new AndroidMapNotificationBuilder(context);
        AndroidMapViewContextMenuFactory contextMenuFactory = new AndroidMapViewContextMenuFactory(context);
        shapeFactory = new ShapeFactory(context);
        routeRenderer = new RouteModeRenderer(this, new CanvasRouteShapeFactory(context, this, shapeFactory));

        // The components and the browsing presenter listen to eventBus. The route mode component
        // listens only to routeEventBus, so it sees booth taps only in route mode.
        browsingComponent = new BrowsingModeContextMenuComponent(context, contextMenuFactory, dialogBuilder, service, true, eventFactory);
        browsingComponent.listenTo(eventBus);
        new SaveFindingComponent(context).listenTo(eventBus);
        new MapGLGeolocationComponent(context, eventFactory).listenTo(eventBus);
        browsingPresenter = new MapViewBrowsingModePresenter(service, dialogBuilder, notificationBuilder, this);
        browsingPresenter.listenTo(eventBus);
        new RouteModeContextMenuComponent(service, dialogBuilder, routeRenderer, contextMenuFactory).listenTo(routeEventBus);
        listenTo(eventBus);

        // Layers hidden in a previous session stay hidden.
        for (Short layer : ContainerPreferencesKt.getStoreLayersFilterID(context)) {
            hiddenLayers.add(layer);
        }
        // The listener is set before the floor loads, so floor-change callbacks can reach this
        // layout.
        surface.setListener(this);
        surface.updateFloorGeometry(floorplanName);
        surface.updateBoothUserData();
        // The menu comes after the floor geometry, because it asks the floor plan provider about
        // its floors.
        createMenu();
    }

    private void createMenu() {
        // Actions are added in this order: search, way finding, layers, smart route, locate me,
        // map info, then the floor switch.
        menuView.addAction(new MapImageAction(R.drawable.ic_map_search) {
            @Override
            public void performAction(View view) {
                startForResult(new Intent(getContext(), LocationSearchActivity.class), ResultCodeType.LOCATION_SEARCH_TYPE);
            }
        });
        menuView.addAction(new MapImageAction(R.drawable.ic_route_selector_choose_destination) {
            @Override
            public void performAction(View view) {
                startForResult(new Intent(getContext(), WayFindingActivity.class), ResultCodeType.WAY_FINDING_TYPE);
            }
        });
        menuView.addAction(new MapImageAction(R.drawable.ic_map) {
            @Override
            public void performAction(View view) {
                dialogBuilder.createLayerSelectionDialog().show();
            }
        });
        menuView.addAction(new MapImageAction(R.drawable.ic_map_favorite) {
            @Override
            public void performAction(View view) {
                browsingPresenter.onSmartRouteClicked();
            }
        });
        menuView.addAction(new MapImageAction(R.drawable.ic_geolocation) {
            @Override
            public void performAction(View view) {
                // Asks for the user's position through eventBus.
                eventBus.push(eventFactory.createLocationRequestedEvent());
            }
        });
        menuView.addAction(new MapImageAction(R.drawable.ic_booth) {
            @Override
            public void performAction(View view) {
                dialogBuilder.createShowMapInfoDialog().show();
            }
        });
        // The floor switch entry is added only when hasManyFloors() is true.
        if (surface.getFloorPlanProvider().hasManyFloors()) {
            menuView.addAction(new MapImageAction(R.drawable.ic_drop_down) {
                @Override
                public void performAction(View view) {
                    dialogBuilder.createSwitchMapDialog().show();
                }
            });
        }
    }

    /**
     * What the screen returns is handed to the map's bus (IntentResultHandler).
     */
    private void startForResult(Intent intent, ResultCodeType type) {
        // The request code is the result type's ordinal.
        FragmentUtils.startActivityForResult((FragmentActivity) getContext(), intent, type.ordinal(), new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Cancelled or empty results are dropped; the rest become events on eventBus.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    IntentResultHandlerFactory.newHandler(getContext(), data).handle(eventBus, eventFactory);
                }
            }
        });
    }

    /**
     * Registers this layout on the given bus for eight event types; the constructor calls it only
     * with eventBus.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnMetapointVisibilityChangedEvent.class, this);
        eventBus.register(OnSwitchActivityEvent.class, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume is pushed first, then the app-bus listeners register, then the surface resumes
        // and the saved position is drawn.
        eventBus.push(new OnResumeEvent(getContext()));
        browsingComponent.registerEventBus();
        BaseEventBus.register(locateMeButton);
        BaseEventBus.register(this);
        surface.onResume();
        displaySavedUserPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching undoes attaching in the same order, with the parent call last.
        eventBus.push(new OnPauseEvent());
        browsingComponent.unregisterEventBus();
        BaseEventBus.unregister(locateMeButton);
        BaseEventBus.unregister(this);
        surface.onPause();
        super.onDetachedFromWindow();
    }

    /**
     * The position saved last (live, last known or "I am here"), if any.
     */
    private void displaySavedUserPosition() {
        // Nothing is drawn when no position type has been saved; false keeps the map from
        // following the position.
        if (MapPositionPersistentStorage.getType(getContext()) != GeolocationConstants.PositionType.NONE) {
            GeolocationPosition position = MapPositionPersistentStorage.load(getContext());
            surface.setLocation(position, false);
        }
    }

    /**
     * Called by the app bus once onAttachedToWindow has registered this layout.
     */
    @Subscribe
    public void onLocateMeStatusChanged(OnLocateMeStatusChangedEvent event) {
        followUser = event.isFollowMapMarker();
        // Turning follow off also stops the surface's current auto-follow.
        if (!followUser) {
            surface.stopAutoFollow();
        }
    }

    public String getFloorplanName() {
        return surface.getFloorId();
    }

    public void showFloor(String floorplanName) {
        // The same floor is not reloaded.
        if (!floorplanName.equals(surface.getFloorId())) {
            surface.updateFloorGeometry(floorplanName);
        }
    }

    /**
     * The centre of a booth (its foreign id) on its floor; the floor's origin for an unknown booth.
     */
    public PointF getBoothCenter(String boothForeignID) {
        FloorElement booth = surface.getFloorPlanProvider().getBoothById(boothForeignID);
        // Example: an id the provider does not know yields (0, 0).
        return booth == null ? new PointF(0, 0) : booth.getCenter();
    }

    public void addOverlay(MapSurfaceView.Overlay overlay) {
        surface.addOverlay(overlay);
    }

    public void removeOverlay(MapSurfaceView.Overlay overlay) {
        surface.removeOverlay(overlay);
    }

    /**
     * The route is drawn between the booths at both ends (the closest booth of a position).
     */
    @Override
    public void onWayFindingSelected(MapPosition originPosition, MapPosition destinationPosition, SharedLocation sharedLocation, boolean userInitiated) {
        // A missing origin leaves the route start empty. A missing destination shows a notice and
        // leaves the current route ends as they were.
        FloorElement from = surface.getFloorPlanProvider().getBoothFromMapPosition(originPosition);
        FloorElement to = surface.getFloorPlanProvider().getBoothFromMapPosition(destinationPosition);
        if (to == null) {
            notificationBuilder.createWayFindingNotFoundNotification().show();
            return;
        }
        surface.setElementFrom(from == null ? null : from.getBoothId());
        surface.setElementTo(to.getBoothId());
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation location, boolean updateSearchTitle) {
        // An unknown floor shows a notice and keeps the previous marker.
        if (surface.getFloorPlanProvider().getFloorPlan(position.getFloorplanName()) == null) {
            notificationBuilder.createMapNotFoundNotification().show();
            return;
        }
        // The old marker is removed before the floor switch, so only one is ever shown.
        removeSearchMarker();
        showFloor(position.getFloorplanName());
        // The new marker sits at the position's x and y on the floor just shown.
        searchMarker = shapeFactory.createNotScalableImage(R.drawable.ic_map_search, new PointF(position.getX(), position.getY()));
        addOverlay(searchMarker);
    }

    @Override
    public void onSearchLocationCleared() {
        // Clearing also removes both route ends.
        removeSearchMarker();
        surface.clearElementFrom();
        surface.setElementTo((String) null);
    }

    private void removeSearchMarker() {
        if (searchMarker != null) {
            removeOverlay(searchMarker);
            searchMarker = null;
        }
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition position) {
        // The surface follows the position only while locate me is in follow mode.
        surface.setLocation(position, followUser);
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean userInHall, boolean triggeredByUser) {
        surface.setLocationLost();
    }

    /**
     * "I am here": the map shows the chosen place.
     */
    @Override
    public void onUserLocationSelected(GeolocationPosition position, boolean save, boolean switchToMyLocation) {
        surface.setLocation(position, save);
    }

    @Override
    public void onMetapointVisibilityChanged(short typeID, boolean visible) {
        // The set is changed first, and then the markers are rebuilt from it.
        if (visible) {
            hiddenLayers.remove(typeID);
        } else {
            hiddenLayers.add(typeID);
        }
        drawMetaPoints();
    }

    /**
     * The markers of the floor shown whose layer is visible, as discs with their name.
     */
    private void drawMetaPoints() {
        // The previous overlay is removed so markers are not drawn twice.
        if (metaPoints != null) {
            removeOverlay(metaPoints);
        }
        // Points are read once, for the floor shown now; the overlay checks hiddenLayers each time
        // it draws.
        final List<MetaPointService.MetaPoint> points = metaPointService.getMetaPoints(getFloorplanName());
        final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF6A1B9A);
        metaPoints = (canvas, unit) -> {
            for (MetaPointService.MetaPoint point : points) {
                if (!hiddenLayers.contains(point.typeID)) {
                    // The radius is 8 scaled by the unit the surface passes to the overlay.
                    canvas.drawCircle(point.center.x, point.center.y, 8 * unit, paint);
                }
            }
        };
        addOverlay(metaPoints);
    }

    /**
     * The map list (a broadcast of the app's navigation).
     */
    @Override
    public void onSwitchActivity(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onRouteModeSelected(List<VisitableBooth> booths) {
        // A route chosen now starts fresh, with no saved stream.
        startRoute(booths, null);
    }

    /**
     * The smart route through the booths; a saved route (order of its booths, stop shown) goes on
     * where it was.
     */
    private void startRoute(List<VisitableBooth> booths, SerializeStream saved) {
        // Route mode swaps the menu bar for the route menu.
        routeMode = true;
        menuView.setVisibility(GONE);
        routeMenu.setVisibility(VISIBLE);
        // The route starts from the position saved last.
        route = new BoothRouteLocationProvider(surface.getFloorPlanProvider(), service.getProviderFactory().createExhibitorDataProvider(),
                booths, MapPositionPersistentStorage.loadAsMapPosition(getContext()));
        // The route reads its part of the stream before the presenter is made, because the
        // presenter takes a cursor of the route. The presenter then reads the rest, in the order
        // onSaveInstanceState wrote them.
        if (saved != null) {
            route.deserialize(saved);
        }
        routePresenter = new RouteModeMenuPresenter(routeMenu, route.newCursor(), routeRenderer, notificationBuilder, this);
        routeMenu.setPresenter(routePresenter);
        if (saved != null) {
            routePresenter.restore(saved);
        }
    }

    /**
     * The smart route followed is kept when the screen is made again (rotation).
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is nested under SUPER_STATE so the same bundle can also carry the
        // route.
        Bundle state = new Bundle();
        state.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        if (routeMode) {
            // The route is written first and the presenter second, into one string; startRoute
            // reads them back in that order.
            SerializeStream stream = SerializerFactory.createStringStream();
            route.serialize(stream);
            routePresenter.save(stream);
            state.putString(ROUTE_STATE, stream.getData());
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state is the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));
        String routeState = bundle.getString(ROUTE_STATE);
        // No route string means no route was being followed when the state was saved.
        if (routeState != null) {
            // The route is rebuilt over the shortlisted booths as read now.
            startRoute(service.getProviderFactory().createVisitableBoothProvider().getShortlistedBooths(), SerializerFactory.createStringStream(routeState));
        }
    }

    @Override
    public void onRouteModeClosed() {
        // Back to browsing: taps go to eventBus again.
        routeMode = false;
        routeMenu.setVisibility(GONE);
        menuView.setVisibility(VISIBLE);
    }

    /**
     * A tapped booth is a geozone of type "Booth" for the components.
     */
    @Override
    public void onBoothSelected(FloorElement boothFloorElement, boolean isUserLocation) {
        // The geozone carries the booth id, its short label and the floor shown. In route mode it
        // goes only to the route component's bus.
        Geozone geozone = new Geozone(boothFloorElement.getBoothId(), "Booth", boothFloorElement.getShortLabel(), surface.getFloorId());
        (routeMode ? routeEventBus : eventBus).push(new OnGeozoneClickedEvent(geozone));
    }

    @Override
    public void onDistanceToDestinationChanged(GeolocationPosition geolocationPosition) {
    }

    @Override
    public void onUserMapScroll() {
        // The drag is posted to the app bus.
        BaseEventBus.post(new OnMapDraggedEvent());
    }

    @Override
    public void onBeginChangeFloorPlan() {
    }

    /**
     * The new floor's route pieces and markers are drawn; locate me follows the floor shown.
     */
    @Override
    public void onFinishChangeFloorPlan() {
        // With no floor loaded there is nothing to announce or draw.
        if (surface.getFloorId() == null) {
            return;
        }
        BaseEventBus.post(new OnFloorChangedEvent(surface.getFloorId()));
        // The route pieces and markers are redrawn for the new floor.
        routeRenderer.refresh();
        drawMetaPoints();
    }

    @Override
    public void onRouteChanged(RouteMaker routeMaker) {
    }
}
