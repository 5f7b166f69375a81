package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the loss of the user's live position, with the last one known.
 */
public interface UserPositionLostEventListener extends EventListener {

    void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean userInHall, boolean triggeredByUser);
}
