package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The promo screen as its presenter drives it.
 */
interface FullPageAdView {

    void setAdImage(ImageResource imageResource) throws UnableToLoadImageException;

    void close();
}
