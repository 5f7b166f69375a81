/*
 * An event that stores the Context given at creation and passes it to onResume of the
 * OnPauseResumeListener it is delivered to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map screen was resumed.
 */
public class OnResumeEvent extends Event<OnPauseResumeListener> {
    /**
     * Held for the event's lifetime, so listeners resume with the context that was current when
     * the event was made.
     */
    private final Context context;

    public OnResumeEvent(Context context) {
        this.context = context;
    }

    @Override
    public void notifyListener(OnPauseResumeListener listener) {
        listener.onResume(context);
    }
}
