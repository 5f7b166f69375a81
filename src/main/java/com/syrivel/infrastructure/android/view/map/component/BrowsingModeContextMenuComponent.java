/*
 * Turns taps on map geozones into context menus and keeps the positions those menus need for
 * routing. A tapped booth shows its exhibitor's menu directly when exactly one exhibitor is there,
 * otherwise a picker listing its exhibitors; a tapped room shows a shorter menu; other geozone
 * types are ignored. Location events update currentUserPosition, search events update
 * searchLocationPosition, and a selected user location goes through currentStrategy, which a
 * route-to item can swap for a one-shot routing strategy. listenTo must run before any menu item
 * is clicked, since it stores the bus the item handlers push to; registerEventBus separately
 * subscribes the object to BaseEventBus for OnLocationChanged.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.contextmenu.BrowsingModeContextMenuAggregate;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Add creation + interactions of a {@link com.syrivel.infrastructure.android.view.map.contextmenu.BrowsingModeContextMenuAggregate} when
 * the user clicks on the map.
 */
public class BrowsingModeContextMenuComponent implements GeozoneClickedListener, UserLocationSelectedListener, SearchLocationSelectedListener, UserPositionLostEventListener {

    /**
     * Decides what a user-selected location does: the default records it as the user position,
     * while the route-to fallback starts a route from it once.
     */
    private static interface LocationSelectedStrategy {
        void selectLocation(GeolocationPosition position);
    }

    private MapViewContextMenuFactory contextMenuFactory;
    private MapDataProviderFactory providerFactory;
    private MapUIService service;
    private boolean wayFindingEnabled;
    private Context context;
    /**
     * Replaced by a one-shot strategy when a route target is not reachable from the current
     * position, then reset to the default after one use.
     */
    private LocationSelectedStrategy currentStrategy;

    private MapDialogBuilder dialogBuilder;
    /**
     * Last position chosen through search; a booth whose resolved position equals it is flagged as
     * the selected booth in its menu.
     */
    private MapPosition searchLocationPosition;
    private EventFactory eventFactory;
    /**
     * Start point for route-to items, updated by location changes, lost-position events and the
     * default strategy.
     */
    private MapPosition currentUserPosition;
    private EventBus eventBus;

    /**
     * Foreign ID that stands for no booth; the room menu compares a room's foreign ID with it to
     * set the selected-booth flag.
     */
    public static final String INVALID_BOOTH_FOREIGN_ID = "";

    public BrowsingModeContextMenuComponent(Context context, MapViewContextMenuFactory contextMenuFactory, MapDialogBuilder dialogBuilder, MapUIService service, boolean wayFindingEnabled, EventFactory eventFactory) {
        this.contextMenuFactory = contextMenuFactory;
        this.dialogBuilder = dialogBuilder;
        this.service = service;
        this.wayFindingEnabled = wayFindingEnabled;
        this.eventFactory = eventFactory;
        this.context = context;
        this.providerFactory = service.getProviderFactory();

        // Both positions start as null positions and the strategy as the default, so routing and
        // selection checks have values before the first event arrives.
        this.currentUserPosition = MapPosition.newNullPosition();
        this.currentStrategy = createDefaultStrategy();
        this.searchLocationPosition = MapPosition.newNullPosition();
    }

    @Override
    public void onGeozoneClicked(final Geozone geozone) {
        resolveContextMenu(geozone);
    }

    private void resolveContextMenu(final Geozone geozone) {
        // The constant is the receiver of equals, so a geozone with a null type is skipped instead
        // of throwing.
        if ("Booth".equals(geozone.getType())) {
            showBoothContextMenu(geozone);

        } else if ("Room".equals(geozone.getType())) {
            showRoomContextMenu(geozone);
        }
    }

    private void showBoothContextMenu(final Geozone geozone) {
        List<Exhibitor> exhibitors = providerFactory.createExhibitorDataProvider().getExhibitorsInBoothID(geozone.getForeignID());
        // With exactly one exhibitor the picker step is skipped; with zero or several, a picker
        // menu is built, and with zero it is shown with no items.
        if (exhibitors.size() == 1) {
            Exhibitor exhibitor = exhibitors.get(0);
            showBoothContextMenuForExhibitor(geozone, exhibitor);

        } else {
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> exhibitorContextMenu = contextMenuFactory.createExhibitorContextMenu();
            MapViewExhibitorContextMenuCommandFactory commandFactory = exhibitorContextMenu.createContextMenuCommandFactory();

            for (final Exhibitor exhibitor : exhibitors) {
                // Each handler captures its own loop exhibitor, so choosing an entry opens the
                // menu for that exhibitor.
                ContextMenuItemClickHandler onSelected = new ContextMenuItemClickHandler() {
                    @Override
                    public void onItemClick() {
                        showBoothContextMenuForExhibitor(geozone, exhibitor);
                    }
                };
                exhibitorContextMenu.executeCommand(commandFactory.createExhibitorMenuItemCommand(exhibitor.getName(), onSelected));
            }

            exhibitorContextMenu.show();
        }
    }

    private void showRoomContextMenu(Geozone geozone) {
        new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory)
                .setCaption(geozone.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(geozone.getForeignID().equals(INVALID_BOOTH_FOREIGN_ID))
                .addRouteToItem(createRouteToMenuItemHandler(geozone, null))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .show();
    }

    private void showBoothContextMenuForExhibitor(final Geozone geozone, final Exhibitor exhibitor) {
        BrowsingModeContextMenuAggregate menuAggregate = new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory);

        // The booth's position is resolved from its foreign ID and compared with the last search
        // position, so only the searched booth is marked as selected.
        boolean isSelectedBooth = new MapPositionResolver(context)
                .newPositionFromGeozone(geozone.getForeignID())
                .equals(searchLocationPosition);

        menuAggregate
                .setCaption(exhibitor.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(isSelectedBooth)
                .addRouteToItem(createRouteToMenuItemHandler(geozone, exhibitor.getName()))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .addOpenExhibitorItem(createOpenExhibitorHandler(exhibitor))
                .addVisitedMenuItem(exhibitor)
                .show();
    }

    private ContextMenuItemClickHandler createClearSelectionMenuHandler() {
        return new ContextMenuItemClickHandler() {
                    @Override
                    public void onItemClick() {
                        eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
                    }
                };
    }

    private ContextMenuItemClickHandler createOpenExhibitorHandler(final Exhibitor exhibitor) {
        return new ContextMenuItemClickHandler() {
                    @Override
                    public void onItemClick() {
                        dialogBuilder.createViewExhibitorDialog(exhibitor.getId()).show();
                    }
                };
    }

    private ContextMenuItemClickHandler createRouteToMenuItemHandler(final Geozone geozone, String exhibitorName) {
        // Start and destination are captured when the menu is built, not when the item is clicked,
        // so position updates after the menu opens don't change this route.
        final MapPosition start = this.currentUserPosition;
        // Without an exhibitor name the destination is resolved from the geozone ID alone; with
        // one, the name is passed to resolve the destination too.
        final MapPosition destination = (exhibitorName == null) ? service.resolveGeozonePosition(geozone.getForeignID()) : service.resolveGeozonePosition(geozone.getForeignID(), exhibitorName);

        return new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                StatisticSender.send(context, EventStatType.ROUTE_TO, "Map", geozone.getForeignID());

                // When the destination can be reached from the captured start, routing begins at
                // once; otherwise the user is asked for a location first.
                if (destination.isReachableFrom(start)) {
                    eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, null, false));
                } else {
                    // Route from the next location the user selects, then fall back to tracking the user position
                    currentStrategy = new LocationSelectedStrategy() {
                        @Override
                        public void selectLocation(GeolocationPosition position) {
                            MapPosition userPosition = MapPosition.newPosition(position);
                            eventBus.push(eventFactory.newOnWayFindingSelected(userPosition, destination, null, false));
                            // Resetting to the default means later selections only update the user
                            // position; this one-shot strategy does not itself update
                            // currentUserPosition.
                            currentStrategy = createDefaultStrategy();
                        }
                    };

                    // The strategy is swapped before the request is pushed, so a location answer
                    // delivered during the push already reaches the one-shot strategy.
                    eventBus.push(eventFactory.createLocationRequestedEvent());
                }
            }
        };
    }

    private LocationSelectedStrategy createDefaultStrategy() {
        return new LocationSelectedStrategy() {
            @Override
            public void selectLocation(GeolocationPosition position) {
                currentUserPosition = MapPosition.newPosition(position);
            }
        };
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnGeozoneClickedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        this.eventBus = eventBus;
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        currentUserPosition = MapPosition.newPosition(
                event.getPosition(),
                ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button"));
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition position, boolean save, boolean switchToMyLocation) {
        // Only the position is used; save and switchToMyLocation do not affect what the strategy
        // does.
        currentStrategy.selectLocation(position);
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation location, boolean updateSearchTitle) {
        // Only the position is kept; the shared location and title flag are not used here.
        searchLocationPosition = position;
    }

    @Override
    public void onSearchLocationCleared() {
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean userInHall, boolean triggeredByUser) {
        currentUserPosition = MapPosition.newPosition(
                lastKnownLocation,
                ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button"));
    }

    /**
     * Pair with unregisterEventBus; without this call onLocationChangedEvent never runs and the
     * user position changes only through the map bus events.
     */
    public void registerEventBus() {
        BaseEventBus.register(this);
    }

    public void unregisterEventBus() {
        BaseEventBus.unregister(this);
    }
}
