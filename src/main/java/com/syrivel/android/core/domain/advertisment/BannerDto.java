package com.syrivel.android.core.domain.advertisment;

/**
 * A purchased promo of a banner slot, as the show database gives it.
 */
public class BannerDto {
    public String promoSlotID;
    public String exhibitorId;
    public String purchasedPromoID;
    /**
     * Null: the banner opens the exhibitor's page.
     */
    public String smartAction;
}
