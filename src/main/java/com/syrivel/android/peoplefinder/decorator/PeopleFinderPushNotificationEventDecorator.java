package com.syrivel.android.peoplefinder.decorator;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventDecorator;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;

/**
 * Plugin: adds the people finder's handling of shared-location pushes to the push event listener.
 */
public class PeopleFinderPushNotificationEventDecorator implements PushNotificationEventDecorator {

    @Override
    public PushNotificationEventListener apply(PushNotificationEventListener listener) {
        return new PeopleFinderPushNotificationEventDecorated(listener);
    }
}
