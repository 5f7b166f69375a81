package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * GO_TO a page of the edition: PageFragmentActivity with every extra of the navigation (page key,
 * item id, tab). A sticky page opens over the current one; any other replaces the page on top when
 * that is a PageFragmentActivity (onNewIntent), so Back does not walk through it.
 */
public class GotoPageIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        if (!NavigationIntentFactory.GO_TO.equals(intent.getAction())) {
            return false;
        }
        Intent page = new Intent(context, PageFragmentActivity.class);
        page.putExtras(intent);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!intent.getBooleanExtra(NavigationIntentFactory.STICKY, false)) {
            page.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(page);
        return true;
    }
}
