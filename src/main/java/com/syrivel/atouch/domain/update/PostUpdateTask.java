package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plugin run after an edition update has been applied.
 */
public interface PostUpdateTask {

    void onUpdateApplied(Context context);
}
