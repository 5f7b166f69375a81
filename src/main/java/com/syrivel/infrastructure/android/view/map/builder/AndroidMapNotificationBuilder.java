/*
 * Creates the map's user notifications: alerts with a title, a message and the platform OK button,
 * built as ButtonNotification, and single-message ToastNotification objects. Every text is looked
 * up by key through ContainerResources each time a notification is built. Two alerts pass on the
 * caller's handler; the tutorial alert uses a handler that does nothing.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.infrastructure.android.view.map.notification.ButtonNotification;
import com.syrivel.infrastructure.android.view.map.notification.ToastNotification;

public class AndroidMapNotificationBuilder implements MapNotificationBuilder {
    private Context context;

    public AndroidMapNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler handler) {
        // The caller's handler is given to the alert together with the platform OK label, and the
        // notification decides when to call it.
        return new ButtonNotification(context,
                ContainerResources.getLocalizedString(context, "map_no_booth_found_message_title"),
                ContainerResources.getLocalizedString(context, "map_no_booth_found_message"),
                android.R.string.ok,
                handler);
    }

    @Override
    public VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler handler) {
        // This alert reuses the smart route instruction title key, pairing it with its own message
        // about there being no unvisited booth.
        return new ButtonNotification(context,
                ContainerResources.getLocalizedString(context, "map_smart_route_instruction_message_title"),
                ContainerResources.getLocalizedString(context, "map_no_unvisited_booth_found_message"),
                android.R.string.ok,
                handler);
    }

    @Override
    public VisualNotification createWayFindingNotFoundNotification() {
        // Toasts take no handler, so callers of this and the two builders below get no callback
        // when the message goes away.
        return new ToastNotification(
                context,
                ContainerResources.getLocalizedString(context, "map_wayfinding_error_message"));
    }

    @Override
    public VisualNotification createMapNotFoundNotification() {
        return new ToastNotification(
                context,
                ContainerResources.getLocalizedString(context, "map_unable_to_find_floorplan_error_message"));
    }

    @Override
    public VisualNotification createNextBoothNotFoundRouteNotification() {
        return new ToastNotification(
                context,
                ContainerResources.getLocalizedString(context, "map_unable_to_find_next_booth"));
    }

    @Override
    public VisualNotification createSmartRouteFirstTimeTutorialNotification() {
        // The tutorial needs no follow-up, so its handler's onNotificationDone is empty and
        // closing the alert has no further effect.
        return new ButtonNotification(
                context,
                ContainerResources.getLocalizedString(context, "map_smart_route_tutorial_message_title"),
                ContainerResources.getLocalizedString(context, "map_smart_route_tutorial_message"),
                android.R.string.ok,
                new NotificationHandler() {
            @Override
            public void onNotificationDone() {}
        });
    }
}
