/*
 * Gives the same kind of provider for banners and for full-page promos. It looks up a purchased
 * promo's image path in the show database and wraps it in a result, which is empty when no path is
 * found.
 */
package com.syrivel.atouch.infrastructure.android.ad;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The promo images of the show database: a purchased promo's image (purchased_promo.image_id's
 * file_resource) serves every screen, banner or full page.
 */
public class ShowImageResourceProviderFactory implements ImageResourceProviderFactory {

    @Override
    public ImageResourceProvider createBannerAdResourceProvider(DisplayMetrics screen, Context context) {
        // The screen metrics are not used, so both ad kinds get the same image.
        return newProvider(context);
    }

    @Override
    public ImageResourceProvider createFullPageAdResourceProvider(DisplayMetrics screen, Context context) {
        return newProvider(context);
    }

    private static ImageResourceProvider newProvider(Context context) {
        return purchasedPromoId -> {
            // With null as execForString's default, a promo without an image gives an empty
            // result. applyOnSuccessfullyResult then skips the strategy.
            String image = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_image)
                    .addStringParam(":id", purchasedPromoId).execForString(null);
            return new ImageResourceQueryResult(image == null ? null : new ImageResource(image));
        };
    }
}
