/*
 * Builds navigation strategies as lambdas that share one promo DAO; all but the null one look up
 * promos when a navigation is decorated, draw one, and put the promo screen before the navigation.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.android.fullpagead.FullPageAdIntent;
import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;
import java.util.Random;

/**
 * The strategies: none, the exhibitor's own promo before its page, a promo of the page
 * category's slot, a promo of the page's slot. Among the promos found one is drawn by display
 * weight; none found: the navigation goes on as it is.
 */
public class FullPageAdStrategyFactory {

    private final FullPageAdDao dao;

    public FullPageAdStrategyFactory(FullPageAdDao dao) {
        this.dao = dao;
    }

    public FullPageAdStrategy newNullStrategy() {
        return (context, intent, adIntent) -> intent;
    }

    public FullPageAdStrategy newExhibitorShowRoomStrategy() {
        return (context, intent, adIntent) -> show(dao.findFullPageAdsFromExhibitor(adIntent.getEntityId()), context, intent, adIntent);
    }

    public FullPageAdStrategy newCategoryFullPageAdsStrategy() {
        return (context, intent, adIntent) -> show(dao.findFullPageAdsFromCategory(adIntent.getEntityId()), context, intent, adIntent);
    }

    public FullPageAdStrategy newDefaultPageStrategy(String promoSlot) {
        // The slot code is fixed when the strategy is built; the intent's entity plays no part
        // here.
        return (context, intent, adIntent) -> show(dao.findFullPageAdsFromCode(promoSlot), context, intent, adIntent);
    }

    private static DecoratedIntent show(List<FullPageAd> ads, Context context, DecoratedIntent intent, FullPageAdIntent adIntent) {
        FullPageAd ad = draw(ads);
        if (ad == null) {
            return intent;
        }
        // The screen gets the drawn promo's data and the page the navigation was heading to, so it
        // can go there afterwards; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not
        // an activity.
        Intent screen = new Intent(context, FullPageAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("exhibitorId", ad.getExhibitorId())
                .putExtra("promoslotid", ad.getPromoSlotId())
                .putExtra("purchasedPromoID", ad.getPurchasedPromoID())
                .putExtra("closeDelay", ad.getCloseDelay())
                .putExtra("smartAction", ad.getSmartAction())
                .putExtra("nextPage", adIntent.getPageId());
        return new DecoratedIntentFactoryImpl(intent).createActivityIntent(screen);
    }

    /**
     * One of the promos, each as likely as its weight; null when there is none.
     */
    private static FullPageAd draw(List<FullPageAd> ads) {
        int total = 0;
        for (FullPageAd ad : ads) {
            // Negative weights count as zero, so such a promo is never drawn while another has a
            // positive weight.
            total += Math.max(ad.getDisplayWeight(), 0);
        }
        if (total == 0) {
            // With no positive weight, the first promo is shown rather than none.
            return ads.isEmpty() ? null : ads.get(0);
        }
        int draw = new Random().nextInt(total);
        for (FullPageAd ad : ads) {
            // Weights 3, 0, 1 give a total of 4: a draw of 0 to 2 picks the first; a draw of 3
            // passes the zero-weight promo (3-3=0, 0-0=0) and picks the third.
            draw -= Math.max(ad.getDisplayWeight(), 0);
            if (draw < 0) {
                return ad;
            }
        }
        // Not reached while the total is positive, as the draw starts below the total and the loop
        // subtracts all of it.
        return null;
    }
}
