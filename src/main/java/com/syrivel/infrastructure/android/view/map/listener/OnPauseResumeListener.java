package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;

/**
 * A component that follows the map screen's pause and resume (OnPauseEvent / OnResumeEvent).
 */
public interface OnPauseResumeListener extends EventListener {
    void onPause();

    void onResume(Context context);
}
