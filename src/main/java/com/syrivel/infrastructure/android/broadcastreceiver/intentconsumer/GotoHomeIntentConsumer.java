package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * GO_TO_HOME, or GO_TO the main page: HomeActivity, brought back over the pages above it.
 */
public class GotoHomeIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        if (!NavigationIntentFactory.GO_TO_HOME.equals(intent.getAction())
                && !isGoTo(intent, context.getString(R.string.main_page_id))) {
            return false;
        }
        context.startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(context,
                intent.getStringExtra(NavigationIntentFactory.PAGE_KEY),
                intent.getStringExtra(NavigationIntentFactory.TAB_ID_KEY)));
        return true;
    }
}
