package com.syrivel.atouch.domain.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Plugin (META-INF/services, one) giving the promo image providers of banners and full-page
 * promos for a screen.
 */
public interface ImageResourceProviderFactory {

    ImageResourceProvider createBannerAdResourceProvider(DisplayMetrics screen, Context context);

    ImageResourceProvider createFullPageAdResourceProvider(DisplayMetrics screen, Context context);
}
