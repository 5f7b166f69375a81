/*
 * A notice that MapNotificationBuilder creates and the map presenters display by calling show().
 */
package com.syrivel.domain.map.notification;

public interface VisualNotification {

    void show();
}
