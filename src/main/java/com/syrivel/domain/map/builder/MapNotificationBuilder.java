/*
 * Builds the map screen's notifications unshown; the caller calls show() on each.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * The notifications of the map screen (alerts to acknowledge, short messages).
 */
public interface MapNotificationBuilder {

    /**
     * Shown when the shortlist has no booth; the browsing presenter passes a handler that does
     * nothing.
     */
    VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler handler);

    /**
     * Shown when every shortlisted booth is already visited.
     */
    VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler handler);

    VisualNotification createWayFindingNotFoundNotification();

    VisualNotification createMapNotFoundNotification();

    VisualNotification createNextBoothNotFoundRouteNotification();

    VisualNotification createSmartRouteFirstTimeTutorialNotification();
}
