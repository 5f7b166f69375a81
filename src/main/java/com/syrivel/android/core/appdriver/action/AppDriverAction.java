package com.syrivel.android.core.appdriver.action;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;

/**
 * An action of an app-driver page item, performed where the user triggered it.
 */
public interface AppDriverAction {

    /**
     * What an action that could not be resolved does: it only logs.
     */
    AppDriverAction UNKNOWN_ACTION = context -> Logger.getLogger().w(AppDriverAction.class, "Unknown app-driver action");

    void performAction(Context context);
}
