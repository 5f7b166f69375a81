/*
 * An immutable event carrying one boolean, followMapMarker, fixed when the event is built.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnLocateMeStatusChangedEvent {
    private final boolean followMapMarker;

    public OnLocateMeStatusChangedEvent(boolean followMapMarker) {
        this.followMapMarker = followMapMarker;
    }

    public boolean isFollowMapMarker() {
        return followMapMarker;
    }
}
