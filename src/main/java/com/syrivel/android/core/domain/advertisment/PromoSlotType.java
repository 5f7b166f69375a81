package com.syrivel.android.core.domain.advertisment;

/**
 * The kinds of promo slot (promo_slot.code starts with the kind's databasePrefix). A page names
 * its slot by code, or by the id of a purchasable kind: then the slot is the one of that kind
 * bought for the page entity's category.
 */
public enum PromoSlotType {
    CATEGORY_BANNER("categoryBannerPromoSlotId", "CATBAN_", true),
    CATEGORY_FULL_PAGE_AD("fullPageAdCategoryPromoSlotId", "CATFPA_", true),
    /**
     * A slot named by its own code (banners "BAN_", full-page promos "FPA_").
     */
    SLOT_CODE(null, "", false);

    private final String appDriverPromoId;
    public final String databasePrefix;
    public final boolean isPurchasable;

    PromoSlotType(String appDriverPromoId, String databasePrefix, boolean isPurchasable) {
        this.appDriverPromoId = appDriverPromoId;
        this.databasePrefix = databasePrefix;
        this.isPurchasable = isPurchasable;
    }

    public static PromoSlotType fromAppDriverPromoId(String promoId) {
        for (PromoSlotType type : values()) {
            if (type.appDriverPromoId != null && type.appDriverPromoId.equalsIgnoreCase(promoId)) {
                return type;
            }
        }
        return SLOT_CODE;
    }
}
