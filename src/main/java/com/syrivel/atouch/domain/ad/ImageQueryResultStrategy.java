package com.syrivel.atouch.domain.ad;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * What to do with a promo's image once found.
 */
public interface ImageQueryResultStrategy {

    void processResult(ImageResource imageResource);
}
