package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives each new live position of the user.
 */
public interface UserPositionChangedListener extends EventListener {

    void onUserPositionChanged(GeolocationPosition position);
}
