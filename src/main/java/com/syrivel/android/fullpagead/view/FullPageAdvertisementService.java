package com.syrivel.android.fullpagead.view;

/**
 * The promo screen's data (its intent) and where it goes next.
 */
interface FullPageAdvertisementService {

    String getNextPageName();

    int getExhibitorId();

    int getPromoID();

    int getPurchasedPromoID();

    int getCloseDelay();

    String getSmartAction();

    /**
     * Carries out the navigation the promo came before.
     */
    void goToNextPage(String nextPageId, int exhibitorId);

    void goToExhibitorPage(int exhibitorId);

    void executeSmartAction(String smartAction);
}
