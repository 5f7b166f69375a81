/*
 * Opens the onboarding screens for an intent with the GO_TO_ONBOARDING action and reports every
 * other intent as not handled.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * GO_TO_ONBOARDING: the edition's onboarding screens.
 */
public class GotoOnboardingIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean consumeIntent(Context context, Intent intent) {
        if (!NavigationIntentFactory.GO_TO_ONBOARDING.equals(intent.getAction())) {
            return false;
        }
        // The context need not be an Activity, such as a receiver's, and starting an activity from
        // such a context requires a new task.
        context.startActivity(new Intent(context, OnboardingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
