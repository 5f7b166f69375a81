package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.Geozone;
import com.syrivel.common.event.EventListener;

/**
 * Receives the geozones the user taps on the map.
 */
public interface GeozoneClickedListener extends EventListener {

    void onGeozoneClicked(Geozone geozone);
}
