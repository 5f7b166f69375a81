package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * GO_TO_HOME, or GO_TO the main page: HomeActivity, which clears the pages above it, so the page
 * history starts again from the main page.
 */
public class GotoHomeIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        if (!NavigationIntentFactory.GO_TO_HOME.equals(intent.getAction())
                && !isGoTo(intent, context.getString(R.string.main_page_id))) {
            return false;
        }
        ATouchApplication.getInstance(context).resetNavigationHistory();
        context.startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(context,
                intent.getStringExtra(NavigationIntentFactory.PAGE_KEY),
                intent.getStringExtra(NavigationIntentFactory.TAB_ID_KEY)));
        return true;
    }
}
