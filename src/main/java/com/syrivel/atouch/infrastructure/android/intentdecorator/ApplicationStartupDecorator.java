package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * While the application is not loaded, a navigation first runs the start chain
 * (ApplicationLoaderActivity), which hands it on to the screen it ends on.
 */
public class ApplicationStartupDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent intent, Context context) {
        return new DecoratedIntentFactoryImpl(intent).createActivityIntent(NavigationIntentFactory.buildApplicationLoadIntent(context));
    }
}
