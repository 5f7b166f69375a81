package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionCanceledListener;

/**
 * The user dismissed the question of where they are.
 */
public class OnUserPositionCanceledEvent extends Event<UserPositionCanceledListener> {

    @Override
    public void notifyListener(UserPositionCanceledListener listener) {
        listener.onUserPositionCanceled();
    }
}
