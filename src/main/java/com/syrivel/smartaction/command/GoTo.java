/*
 * Builds an intent from the stored function each time it runs, adds the caller's extras and
 * broadcasts it instead of starting an activity; the one-argument execute passes Bundle.EMPTY into
 * the same path.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

import java.util.function.Function;

/**
 * Broadcasts a navigation intent of NavigationIntentFactory (GO_TO, GO_TO_HOME, GO_TO_CHAT) with
 * the extras.
 */
class GoTo implements SmartAction {

    private final Function<Context, Intent> navigationIntent;

    GoTo(Function<Context, Intent> navigationIntent) {
        this.navigationIntent = navigationIntent;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The intent is built per run, from that run's context.
        Intent intent = navigationIntent.apply(context);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
