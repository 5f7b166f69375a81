package com.syrivel.atouch.domain.ad;

/**
 * Finds the image of a purchased promo.
 */
public interface ImageResourceProvider {

    ImageResourceQueryResult queryAdImages(String purchasedPromoId);
}
