/*
 * Keeps the full-page ad's decisions out of Android code and reaches the activity through two
 * interfaces, both implemented by FullPageAdActivity. displayExhibitorAd asks the image provider
 * for the purchased promo's image and moves on when none could be set. Moving to the next page or
 * the exhibitor page closes the view before navigating, while a smart action is sent before the
 * close. A click runs the ad's smart action when it has one and otherwise opens the exhibitor
 * page.
 */
package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.concurrent.atomic.AtomicBoolean;

class FullPageAdPresenter {
    private FullPageAdvertisementService advertisementService;
    private FullPageAdView adView;
    private ImageResourceProvider imageProvider;

    public FullPageAdPresenter(
            FullPageAdvertisementService advertisementService,
            FullPageAdView adView,
            ImageResourceProvider imageProvider) {
        this.advertisementService = advertisementService;
        this.adView = adView;
        this.imageProvider = imageProvider;
    }

    public void goToNextPage() {
        String nextPageId = advertisementService.getNextPageName();
        int exhibitorId = advertisementService.getExhibitorId();
        adView.close();
        advertisementService.goToNextPage(nextPageId, exhibitorId);
    }

    public void handleFullPageAdClick() {
        String smartAction = advertisementService.getSmartAction();
        // An empty string counts as no smart action, so an ad whose smart action is "" opens the
        // exhibitor page.
        if (smartAction == null || smartAction.isEmpty()) {
            goToExhibitorPage();
        } else {
            advertisementService.executeSmartAction(smartAction);
            adView.close();
        }
    }

    private void goToExhibitorPage() {
        int exhibitorId = advertisementService.getExhibitorId();
        adView.close();
        advertisementService.goToExhibitorPage(exhibitorId);
    }

    public void displayExhibitorAd() {
        // Images are looked up by the purchased promo id as text, for example "0" when the intent
        // carried none.
        String promoId = String.valueOf(advertisementService.getPurchasedPromoID());
        ImageResourceQueryResult queryResult = imageProvider.queryAdImages(promoId);

        // The AtomicBoolean is a mutable flag the anonymous callback can set; if it is still false
        // at the check below, because there was no successful result or setAdImage threw, the ad
        // is skipped.
        final AtomicBoolean imageLoaded = new AtomicBoolean(false);
        queryResult.applyOnSuccessfullyResult(new ImageQueryResultStrategy() {
            @Override
            public void processResult(ImageResource imageResource) {
                try {
                    adView.setAdImage(imageResource);
                    imageLoaded.set(true);
                } catch (UnableToLoadImageException ex) {
                    imageLoaded.set(false);
                }
            }
        });
        if(!imageLoaded.get()) {
            goToNextPage();
        }
    }
}
