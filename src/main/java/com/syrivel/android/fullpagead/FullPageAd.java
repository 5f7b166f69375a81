package com.syrivel.android.fullpagead;

/**
 * A full-page promo an exhibitor bought (purchased_promo of a promo slot).
 */
public class FullPageAd {

    private int promoSlotId;
    private int exhibitorId;
    private int purchasedPromoID;
    private int displayWeight;
    private String smartAction;
    private int closeDelay;

    public int getPromoSlotId() {
        return promoSlotId;
    }

    public void setPromoSlotId(int promoSlotId) {
        this.promoSlotId = promoSlotId;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public int getPurchasedPromoID() {
        return purchasedPromoID;
    }

    public void setPurchasedPromoID(int purchasedPromoID) {
        this.purchasedPromoID = purchasedPromoID;
    }

    /**
     * Its share of the slot's showings, against the other promos of the slot.
     */
    public int getDisplayWeight() {
        return displayWeight;
    }

    public void setDisplayWeight(int displayWeight) {
        this.displayWeight = displayWeight;
    }

    public String getSmartAction() {
        return smartAction;
    }

    public void setSmartAction(String smartAction) {
        this.smartAction = smartAction;
    }

    /**
     * Milliseconds before the promo moves on by itself; 0: it waits for the user.
     */
    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }
}
