package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

/**
 * Builds the consumer chain of AndroidNavigationBroadcastReceiver's intents; GO_TO of a page
 * that no earlier link claims opens that page.
 */
public final class NavigationIntentReceiverUtil {

    private NavigationIntentReceiverUtil() {
    }

    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        AbstractIntentConsumer chain = new GotoHomeIntentConsumer();
        chain.then(new GotoOnboardingIntentConsumer())
                .then(new GotoWebViewIntentConsumer())
                .then(new GotoAgendaIntentConsumer())
                .then(new GotoPageIntentConsumer());
        return chain;
    }
}
