package com.syrivel.domain.map.presenter;

import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.domain.map.utils.SerializeStream;
import com.syrivel.domain.map.view.RouteModeMenuView;

/**
 * Drives the smart route's menu: walks the route's stops with the cursor, shows the current and
 * next stops in the menu and has the current one drawn.
 */
public class RouteModeMenuPresenter {

    /**
     * Told when the user leaves the route (the close button, or a route without booths).
     */
    public interface RouteModeClosedListener {
        void onRouteModeClosed();
    }

    private final RouteModeMenuView view;
    private final LocationCursor cursor;
    private final VisitableLocationRenderer renderer;
    private final MapNotificationBuilder notificationBuilder;
    private final RouteModeClosedListener closedListener;

    public RouteModeMenuPresenter(RouteModeMenuView view, LocationCursor cursor, VisitableLocationRenderer renderer,
                                  MapNotificationBuilder notificationBuilder, RouteModeClosedListener closedListener) {
        this.view = view;
        this.cursor = cursor;
        this.renderer = renderer;
        this.notificationBuilder = notificationBuilder;
        this.closedListener = closedListener;
    }

    /**
     * Shows the first stop; a route without stops is closed once the user has read why.
     */
    public void onBuildMenu() {
        if (cursor.moveFirst()) {
            showCurrentLocation();
        } else {
            notificationBuilder.createNoBoothFoundForRouteAlert(new NotificationHandler() {
                @Override
                public void onNotificationDone() {
                    onCloseRouteMenuClicked();
                }
            }).show();
        }
    }

    public void onNextMenuClicked() {
        if (cursor.moveNext()) {
            showCurrentLocation();
        } else {
            notificationBuilder.createNextBoothNotFoundRouteNotification().show();
        }
    }

    public void onPreviousMenuClicked() {
        if (cursor.movePrevious()) {
            showCurrentLocation();
        }
    }

    public void onCloseRouteMenuClicked() {
        renderer.clear();
        closedListener.onRouteModeClosed();
    }

    /**
     * Saves the stop shown (the route's booths are saved by its provider).
     */
    public void save(SerializeStream stream) {
        cursor.serialize(stream);
    }

    /**
     * Shows the stop saved by save(), after onBuildMenu.
     */
    public void restore(SerializeStream stream) {
        cursor.deserialize(stream);
        showCurrentLocation();
    }

    private void showCurrentLocation() {
        VisitableLocation current = cursor.getCurrentLocation();
        view.setCurrentBooth(captionOf(current), current.getBoothNumber());
        view.setCurrentBoothNumber(current.getBoothNumber());
        renderer.render(current);

        // A look at the next stop and back (the cursor works it out when it is first asked).
        if (cursor.moveNext()) {
            VisitableLocation next = cursor.getCurrentLocation();
            cursor.movePrevious();
            view.setNextBooth(captionOf(next), next.getBoothNumber());
            view.enableNextButton();
        } else {
            view.setNextBooth("", "");
            view.disableNextButton();
        }

        if (cursor.movePrevious()) {
            cursor.moveNext();
            view.enablePreviewButton();
        } else {
            view.disablePreviewButton();
        }
    }

    private String captionOf(VisitableLocation location) {
        return location.getCaption() == null ? view.getManyExhibitorCaptionText() : location.getCaption();
    }
}
