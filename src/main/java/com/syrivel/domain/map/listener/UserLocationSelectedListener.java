package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the position the user chose as theirs ("I am here").
 */
public interface UserLocationSelectedListener extends EventListener {

    void onUserLocationSelected(GeolocationPosition position, boolean save, boolean switchToMyLocation);
}
