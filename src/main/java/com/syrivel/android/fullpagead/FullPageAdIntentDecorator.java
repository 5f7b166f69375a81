package com.syrivel.android.fullpagead;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * The navigation plugin of full-page promos: puts a promo screen (FullPageAdActivity) before the
 * page when FullPageAdResolver decides so; the screen carries the navigation out afterwards.
 */
public class FullPageAdIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent intent, Context context) {
        FullPageAdIntent adIntent = new FullPageAdIntent(context, intent.getIntent());
        FullPageAdResolver resolver = new FullPageAdResolver(new FullPageAdStrategyFactory(new FullPageAdDao(context)), new PromoSlotParser(context));
        try {
            return resolver.resolveDecoratingStrategy(context, adIntent).decorate(context, intent, adIntent);
        } catch (RuntimeException e) {
            // no show database (no edition open): no promo, the navigation goes on
            Logger.getLogger().w(FullPageAdIntentDecorator.class, "No full-page promo: " + e.getMessage());
            return intent;
        }
    }
}
