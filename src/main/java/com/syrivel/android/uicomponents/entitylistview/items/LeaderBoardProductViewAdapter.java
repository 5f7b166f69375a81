package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Leader board of the products: as the exhibitors', with the product placeholder.
 */
public class LeaderBoardProductViewAdapter extends LeaderBoardExhibitorViewAdapter {

    public LeaderBoardProductViewAdapter(Context context, XMLNode node) {
        super(context, node);
    }

    @Override
    protected int getPlaceholder() {
        return R.drawable.product_placeholder;
    }
}
