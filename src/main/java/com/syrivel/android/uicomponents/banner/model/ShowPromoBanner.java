package com.syrivel.android.uicomponents.banner.model;

/**
 * A promo banner ready to show: its released image file and the smart action of a tap.
 */
public class ShowPromoBanner {

    private final String imageFilePath;
    private final String action;
    private final String purchasedPromoId;

    public ShowPromoBanner(String imageFilePath, String action, String purchasedPromoId) {
        this.imageFilePath = imageFilePath;
        this.action = action;
        this.purchasedPromoId = purchasedPromoId;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getAction() {
        return action;
    }

    public String getPurchasedPromoId() {
        return purchasedPromoId;
    }
}
