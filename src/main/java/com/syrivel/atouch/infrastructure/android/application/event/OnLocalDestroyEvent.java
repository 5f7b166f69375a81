package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Carries the page view group it applies to; views compare it with the group they registered with.
 */
public class OnLocalDestroyEvent {
    private final ViewGroup viewGroup;

    public OnLocalDestroyEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
