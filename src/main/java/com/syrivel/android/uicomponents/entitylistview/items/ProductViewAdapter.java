/*
 * Binds product entities to list_products rows, showing the exhibitor name and a product image
 * loaded with Glide. The constructor resolves the show's resource URL once, and all holders join
 * it with each product's image path. A placeholder drawable is shown while loading, on error and
 * when the path is empty. The exhibitor name takes the entity's subtitle colour when one is given,
 * and the container's "ton6" colour otherwise; both are set through applyColorStyle on every bind.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.infrastructure.plist.XMLNode;

public class ProductViewAdapter extends AbstractRecyclerViewAdapter {
    /**
     * Layout name passed to the base constructor, in the same place NoteViewAdapter passes null.
     */
    private static final String SUGGESTED_PRODUCT_LAYOUT = "suggestedProductLayout";

    private final String resourceUrl;

    public ProductViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_PRODUCT_LAYOUT);
        // Resolved once per adapter rather than once per row, and shared by every holder.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());

        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Product.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_products;
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView exhibitorName;
        private final int defaultExhibitorNameColor = ContainerResources.getColor(context, "ton6");
        private ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);

            exhibitorName = itemView.findViewById(R.id.db_exhibitor);
            // Sets the default colour as soon as the holder is built; applyColorStyle sets it
            // again on each bind.
            exhibitorName.setTextColor(defaultExhibitorNameColor);
            productImage = itemView.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            applyColorStyle(entity);

            Product product = (Product) entity;
            exhibitorName.setText(product.exhibitorName);

            if (TextUtils.isEmpty(product.imagePath)) {
                // The placeholder is loaded explicitly through Glide, so a recycled view drops the
                // previous product's image and any request still pending on it.
                Glide.with(context).load(R.drawable.product_placeholder).into(productImage);
            }
            else {
                // Plain concatenation with no separator added, e.g. "base/" + "img/p1.png" gives
                // "base/img/p1.png", so one of the two parts must carry the slash.
                String imageUrl = resourceUrl + product.imagePath;
                Glide.with(context)
                     .load(imageUrl)
                     .apply(new RequestOptions().placeholder(R.drawable.product_placeholder).error(R.drawable.product_placeholder))
                     .into(productImage);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // The entity's subtitle colour is used for the exhibitor name; the else branch
            // restores the default so that recycled rows are reset.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                exhibitorName.setTextColor(color);
            } else {
                exhibitorName.setTextColor(defaultExhibitorNameColor);
            }
        }
    }
}
