package com.syrivel.domain.map.presenter;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserPositionChangedListener;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.domain.map.service.MapUIService;

import java.util.List;

/**
 * The map when no route is followed: keeps the floor plan the user is located on and starts the
 * smart route through the booths of the shortlisted exhibitors.
 */
public class MapViewBrowsingModePresenter implements UserPositionChangedListener {

    /**
     * The floor plan of the user's last live position (empty before the first one); the map
     * stops following the user when another floor plan is shown.
     */
    public static String GEO_LOCATED_FLOOR_PLAN = Constants.EMPTY_STRING;

    /**
     * Told when the user starts the smart route, with its booths.
     */
    public interface RouteModeSelectedListener {
        void onRouteModeSelected(List<VisitableBooth> booths);
    }

    private static final NotificationHandler NOTHING_TO_DO = new NotificationHandler() {
        @Override
        public void onNotificationDone() {
        }
    };

    private final MapUIService service;
    private final MapDialogBuilder dialogBuilder;
    private final MapNotificationBuilder notificationBuilder;
    private final RouteModeSelectedListener routeModeListener;

    public MapViewBrowsingModePresenter(MapUIService service, MapDialogBuilder dialogBuilder, MapNotificationBuilder notificationBuilder,
                                        RouteModeSelectedListener routeModeListener) {
        this.service = service;
        this.dialogBuilder = dialogBuilder;
        this.notificationBuilder = notificationBuilder;
        this.routeModeListener = routeModeListener;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnUserPositionChangedEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition position) {
        GEO_LOCATED_FLOOR_PLAN = position.getFloorplan();
    }

    /**
     * The smart route needs shortlisted booths, one of them not visited yet; the user reads how it
     * works and starts it with OK.
     */
    public void onSmartRouteClicked() {
        final List<VisitableBooth> booths = service.getProviderFactory().createVisitableBoothProvider().getShortlistedBooths();
        if (booths.isEmpty()) {
            notificationBuilder.createNoBoothFoundForRouteAlert(NOTHING_TO_DO).show();
        } else if (allVisited(booths)) {
            notificationBuilder.createNoUnvisitedBoothFoundForRouteAlert(NOTHING_TO_DO).show();
        } else {
            dialogBuilder.createSmartRouteInstructionAlert(new OkCancelDialogHandler() {
                @Override
                public void onOk() {
                    routeModeListener.onRouteModeSelected(booths);
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    private static boolean allVisited(List<VisitableBooth> booths) {
        for (VisitableBooth booth : booths) {
            if (!booth.isVisited()) {
                return false;
            }
        }
        return true;
    }
}
