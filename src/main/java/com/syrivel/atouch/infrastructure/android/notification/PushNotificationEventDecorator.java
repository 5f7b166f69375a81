package com.syrivel.atouch.infrastructure.android.notification;

import java.util.function.UnaryOperator;

/**
 * Plugin (META-INF/services) that wraps the push event listener to add its own handling, e.g.
 * the people finder's shared locations.
 */
public interface PushNotificationEventDecorator extends UnaryOperator<PushNotificationEventListener> {
}
