package com.syrivel.atouch.domain.ad;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The image found for a promo, or none.
 */
public class ImageResourceQueryResult {

    private final ImageResource imageResource;

    public ImageResourceQueryResult(ImageResource imageResource) {
        this.imageResource = imageResource;
    }

    /**
     * Runs the strategy with the image; does nothing when the promo has none.
     */
    public void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy) {
        if (imageResource != null) {
            strategy.processResult(imageResource);
        }
    }
}
