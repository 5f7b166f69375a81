/*
 * An event with no data that calls onPause on each OnPauseResumeListener it is delivered to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map screen was paused.
 */
public class OnPauseEvent extends Event<OnPauseResumeListener> {
    @Override
    public void notifyListener(OnPauseResumeListener listener) {
        listener.onPause();
    }
}
