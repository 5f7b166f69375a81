package com.syrivel.android.uicomponents.banner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.uicomponents.banner.model.ShowBannerDao;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.android.uicomponents.common.ScaleToScreenWidthImageView;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

/**
 * The banner item of a page (type "promotext"): a promo of the slot "promoSlotId" (a slot code,
 * or categoryBannerPromoSlotId for the slot bought for the page entity's category), a different
 * one at each showing, whose tap runs its smart action; without a promo the show's own banner;
 * without either nothing.
 */
public class PromoBannerView extends ScaleToScreenWidthImageView implements IView<View> {

    public PromoBannerView(Context context, XMLNode node) {
        super(context, null);
        List<ShowPromoBanner> banners = ShowBannerDao.findPromoBanner(context, node.getAttribute("promoSlotId"), PageUtils.resolveEntityId(context));
        if (!banners.isEmpty()) {
            ShowPromoBanner banner = banners.get(0);
            setImageBitmap(BitmapFactory.decodeFile(banner.getImageFilePath()));
            setOnClickListener(v -> context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(banner.getAction(), context)));
        } else {
            List<String> showBanners = ShowBannerDao.findShowBanners(context);
            if (showBanners.isEmpty()) {
                setVisibility(GONE);
            } else {
                setImageBitmap(BitmapFactory.decodeFile(showBanners.get(0)));
            }
        }
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }
}
