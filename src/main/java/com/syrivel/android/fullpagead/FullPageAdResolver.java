/*
 * Picks the strategy that decorates a navigation intent with a full-page ad, trying the cases in a
 * fixed order. An intent with any other action, or one flagged as coming from an ad, gets the null
 * strategy. An intent whose page id is the open-exhibitor action gets the exhibitor showroom
 * strategy. Otherwise the page id is mapped to a promo slot, and a random draw against that slot's
 * stored display percentage may veto the ad. If it is not vetoed, the category slot gets its own
 * strategy and every other slot gets the default one.
 */
package com.syrivel.android.fullpagead;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategy;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Random;

class FullPageAdResolver {

    private FullPageAdStrategyFactory strategyFactory;
    private PromoSlotParser promoSlotParser;

    FullPageAdResolver(FullPageAdStrategyFactory strategyFactory, PromoSlotParser promoSlotParser) {
        this.strategyFactory = strategyFactory;
        this.promoSlotParser = promoSlotParser;
    }

    /**
     * The exhibitor check runs before the random draw, so exhibitor pages never consult a display
     * percentage.
     */
    public FullPageAdStrategy resolveDecoratingStrategy(Context context, FullPageAdIntent intent) {
        if(isNotValid(intent)) {
            return strategyFactory.newNullStrategy();
        }
        if (isExhibitorPage(context, intent)) {
            return strategyFactory.newExhibitorShowRoomStrategy();
        }
        String pageId = intent.getPageId();
        String promoSlot = promoSlotParser.parse(pageId);
        if (canNotBeDisplayed(context, promoSlot)) {
            return strategyFactory.newNullStrategy();
        }
        if(isFullPageAdForCategory(promoSlot)) {
            return strategyFactory.newCategoryFullPageAdsStrategy();
        }
        return strategyFactory.newDefaultPageStrategy(promoSlot);
    }

    private boolean isNotValid(FullPageAdIntent intent) {
        // isActionNotIn is true when the action matches neither value; "fromAd" is the extra
        // FullPageAdActivity puts on the intents it broadcasts, so those navigations get no ad.
        return intent.isActionNotIn("com.syrivel.android.intent.GO_TO",
                "com.syrivel.android.intent.GO_TO_HOME") || intent.getBoolean("fromAd", false);
    }

    private boolean isFullPageAdForCategory(String promoSlot) {
        // The parser's output is compared case-insensitively with this literal slot name, so
        // category pages must parse to exactly this text.
        return promoSlot.equalsIgnoreCase("fullPageAdCategoryPromoSlotId");
    }

    private boolean isExhibitorPage(Context context, FullPageAdIntent atouchIntent) {
        return SmartActionType.OPEN_EXHIBITOR.action().equals(atouchIntent.getPageId());
    }

    private boolean canNotBeDisplayed(Context context, String promoSlot) {
        int frequency = findFullPageAdDisplayPercentage(context, promoSlot);
        // nextInt(100) yields 0..99, and the ad shows when the draw is at most the percentage; for
        // example, 30 shows on draws 0..30 (31 of 100), 0 still shows on a draw of 0, and 99 or
        // more always shows.
        return new Random().nextInt(100) > frequency;
    }

    /**
     * Reads the first column of the first row of the promo-slot frequency query; when the query
     * returns no row, percentage stays 0.
     */
    public int findFullPageAdDisplayPercentage(Context context, final String code){
        return SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_get_promoslot_displayfrequency_from_code)
                .addStringParam(":code", code)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Integer>() {
                    @Override
                    public Integer execute(Cursor cursor) throws Exception {
                        int percentage = 0;
                        if (cursor.moveToFirst())
                            percentage = cursor.getInt(0);
                        cursor.close();
                        return percentage;
                    }
                }, 0);
    }
}
