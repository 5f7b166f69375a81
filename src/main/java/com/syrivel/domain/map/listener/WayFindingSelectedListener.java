package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the route asked for: from the origin to the destination.
 */
public interface WayFindingSelectedListener extends EventListener {

    void onWayFindingSelected(MapPosition originPosition, MapPosition destinationPosition, SharedLocation sharedLocation, boolean userInitiated);
}
