package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * GO_TO_CHAT: the chat web view; GO_TO the "openweb" page: the internal web view. Both open
 * the "targetParameterValue" of the navigation.
 */
public class GotoWebViewIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        String target = intent.getStringExtra("targetParameterValue");
        if (NavigationIntentFactory.GO_TO_CHAT.equals(intent.getAction())) {
            context.startActivity(NavigationIntentFactory.buildOpenChatIntent(context, target));
        } else if (isGoTo(intent, SmartActionType.OPEN_WEB.action())) {
            context.startActivity(NavigationIntentFactory.buildOpenWebViewIntent(context, target));
        } else {
            return false;
        }
        return true;
    }
}
