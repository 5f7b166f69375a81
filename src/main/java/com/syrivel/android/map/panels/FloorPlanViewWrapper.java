package com.syrivel.android.map.panels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.uicomponents.banner.PromoBannerView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The banner of a map page above the floor plan (SmartMapActivity): the page's "promotext" items
 * as promo banners, a different promo at each showing.
 */
public class FloorPlanViewWrapper {

    private static final String BANNER_ITEM_TYPE = "promotext";

    private final Activity activity;
    private final LinearLayout bannerContainer;
    private XMLNode pageNode;

    public FloorPlanViewWrapper(Activity activity, LinearLayout bannerContainer) {
        this.activity = activity;
        this.bannerContainer = bannerContainer;
    }

    public void onPageLoaded(XMLNode pageNode) {
        this.pageNode = pageNode;
        showBanners();
    }

    public void onResume() {
        showBanners();
    }

    /**
     * Once the window has focus the banners are laid out: the container stays only if one of them
     * shows.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            boolean anyShown = false;
            for (int i = 0; i < bannerContainer.getChildCount(); i++) {
                anyShown |= bannerContainer.getChildAt(i).getVisibility() == View.VISIBLE;
            }
            bannerContainer.setVisibility(anyShown ? View.VISIBLE : View.GONE);
        }
    }

    public int getGetBannerViewHeight() {
        return bannerContainer.getVisibility() == View.GONE ? 0 : bannerContainer.getHeight();
    }

    private void showBanners() {
        bannerContainer.removeAllViews();
        XMLNode items = pageNode.getUniqueChildNodesByTag("items");
        if (items != null) {
            for (XMLNode item : items.getChildNodes()) {
                if (BANNER_ITEM_TYPE.equalsIgnoreCase(item.getAttribute("type"))) {
                    bannerContainer.addView(new PromoBannerView(activity, item));
                }
            }
        }
    }
}
