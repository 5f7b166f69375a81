package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Puts a screen in front of a navigation: the screen gets the navigation as its extra and carries
 * it out (processIntent) when it is done.
 */
public class DecoratedIntentFactoryImpl {

    private final DecoratedIntent decoratedIntent;

    public DecoratedIntentFactoryImpl(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    public DecoratedIntent createActivityIntent(Intent activityIntent) {
        activityIntent.putExtra(DecoratedIntent.class.toString(), decoratedIntent);
        return new ActivityIntentDelegator(activityIntent);
    }
}
