package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told that the user dismissed the question of where they are.
 */
public interface UserPositionCanceledListener extends EventListener {

    void onUserPositionCanceled();
}
