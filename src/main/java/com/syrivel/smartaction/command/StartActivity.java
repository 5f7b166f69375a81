/*
 * Builds the intent from the stored function at run time, adds the extras and NEW_TASK, and starts
 * it; a missing handler is logged, not thrown.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.smartaction.SmartAction;

import java.util.function.Function;

/**
 * Starts an activity, of this app or of another one (browser, dialer, PDF viewer...), with the
 * extras.
 */
class StartActivity implements SmartAction {

    private final Function<Context, Intent> activityIntent;

    StartActivity(Function<Context, Intent> activityIntent) {
        this.activityIntent = activityIntent;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Intent intent = activityIntent.apply(context);
        intent.putExtras(extras);
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // an activity without Android throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.getLogger().w(StartActivity.class, "No activity for " + intent, e);
        }
    }
}
