/*
 * Receives navigation broadcasts, wraps each intent in a DecoratedIntent and has it processed once
 * the app is ready. An editionCode extra first switches the active edition, and an unknown code
 * ends handling there. On the first launch the startup decorator wraps the intent. On later
 * launches each plugin decorator wraps it in turn, and update, notification counter and full data
 * sync checks are started. When an activity is current, processing waits for IForceUpdate
 * implementations to apply pending updates; otherwise the intent is processed at once.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.menu.FullUserDataSyncChecker;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class AndroidNavigationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AndroidNavigationBroad";


    @Override
    public void onReceive(Context ctx, Intent fromIntent) {

        String switchEdition = fromIntent.getStringExtra("editionCode");
        if (switchEdition != null) {
            ContainerEdition edition = ContainerCore.getEditionFromCode(ctx, switchEdition);
            if(edition == null) {
                Log.e(TAG,"Edition is not available: "+switchEdition);
                return;
            }
            ContainerCore.switchEdition(ctx, edition);
        }

        DecoratedIntent decoratedIntent = new ConsumerDecoratedIntent(fromIntent);

        ATouchApplication sherpaApplication = ATouchApplication.getInstance(ctx);
        // A first launch means the application loader activity has not finished, as read from
        // container preferences.
        if (isApplicationFirstLaunch(ctx)) {
            decoratedIntent = new ApplicationStartupDecorator().decorate(decoratedIntent, ctx);
        } else {
            for (IntentDecorator pluginDecorator : PluginFactory.createAllIntentDecorator()) {
                decoratedIntent = pluginDecorator.decorate(decoratedIntent, ctx);
            }
           PluginFactory.implementationsOf(IForceUpdate.class).each().executeDownload(ctx,true, false);

            NotificationCounterChecker.getInstance().check(ctx, false);

            FullUserDataSyncChecker.getInstance().check(ctx,false);
        }
        // When the app is not loaded yet but has launched before, the startup decorator is added
        // after the plugin ones. On a first launch it was already applied above.
        if (sherpaApplication.isApplicationNotLoaded() && !isApplicationFirstLaunch(ctx)) {
            decoratedIntent = new ApplicationStartupDecorator().decorate(decoratedIntent, ctx);
        }

        // With no current activity there is nothing to apply updates on, so the intent is
        // processed directly.
        if(ATouchApplication.getInstance(ctx).getCurrentActivity() != null) {
            callApplyUpdates(ctx,decoratedIntent);
        } else {
            decoratedIntent.processIntent(ctx);
        }

    }


    private void callApplyUpdates(Context ctx, DecoratedIntent decoratedIntent) {
        PluginFactory.implementationsOf(IForceUpdate.class).each().
                executeApplyPendingUpdates(ATouchApplication.getInstance(ctx).getCurrentActivity(), () -> {
                    decoratedIntent.processIntent(ctx);
                },false);
    }


    private boolean isApplicationFirstLaunch(Context ctx) {
        return ContainerPreferencesKt.notApplicationLoaderActivityFinished(ctx);
    }


}
