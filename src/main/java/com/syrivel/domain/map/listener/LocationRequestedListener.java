package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Asked to find out where the user is (live position, or the user's choice).
 */
public interface LocationRequestedListener extends EventListener {

    void onRequestLocation();
}
