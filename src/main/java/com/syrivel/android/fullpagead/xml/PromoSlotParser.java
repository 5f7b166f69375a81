package com.syrivel.android.fullpagead.xml;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;

/**
 * The full-page promo slot of a page: its page file's attribute "fullPageAdPromoSlotId" (a slot
 * code, or fullPageAdCategoryPromoSlotId for the promos of the page's category); "" for a page
 * without one.
 */
public class PromoSlotParser {

    private final Context context;

    public PromoSlotParser(Context context) {
        this.context = context;
    }

    public String parse(String pageId) {
        try {
            String slot = new AppDriverItemReader().readPage(context, pageId).getAttribute("fullPageAdPromoSlotId");
            return slot == null ? "" : slot;
        } catch (Exception e) {
            Logger.getLogger().d(PromoSlotParser.class, "No promo slot for page " + pageId + ": " + e.getMessage());
            return "";
        }
    }
}
