package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * One link of the navigation chain: consumes the intents it knows and hands the others on.
 */
public abstract class AbstractIntentConsumer {

    private AbstractIntentConsumer next;

    /**
     * Returns the given consumer, so a chain reads a.then(b).then(c).
     */
    public AbstractIntentConsumer then(AbstractIntentConsumer next) {
        this.next = next;
        return next;
    }

    public void consume(Context context, Intent intent) {
        if (consumeIntent(context, intent)) {
            return;
        }
        if (next != null) {
            next.consume(context, intent);
        } else {
            Logger.getLogger().w(getClass(), "No consumer for navigation " + intent);
        }
    }

    /**
     * Carries the intent out and returns true, or returns false to pass it on.
     */
    protected abstract boolean consumeIntent(Context context, Intent intent);

    protected static boolean isGoTo(Intent intent, String pageKey) {
        return NavigationIntentFactory.GO_TO.equals(intent.getAction())
                && pageKey.equals(intent.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }
}
