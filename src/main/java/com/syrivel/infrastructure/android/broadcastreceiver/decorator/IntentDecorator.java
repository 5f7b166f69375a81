package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plugin (META-INF/services) that may put something before a navigation, e.g. a screen that
 * carries the navigation out afterwards; returns the navigation itself when it has nothing to add.
 */
public interface IntentDecorator {

    DecoratedIntent decorate(DecoratedIntent intent, Context context);
}
