package com.syrivel.android.fullpagead.strategy;

import android.content.Context;

import com.syrivel.android.fullpagead.FullPageAdIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Which promo, if any, comes before a navigation.
 */
public interface FullPageAdStrategy {

    DecoratedIntent decorate(Context context, DecoratedIntent intent, FullPageAdIntent adIntent);
}
