/*
 * Lists scanned exhibitors in list_myscan rows, showing exhibit hall, campaign, scan time, booth
 * and a circle-cropped image. The constructor resolves the booth text colours and the show's
 * resource URL once for all holders. populate sets every field in both of its branches, so a
 * recycled row carries nothing over from the exhibitor it showed before. It calls applyColorStyle
 * last, after all fields are bound. A tap looks the exhibitor up by id and sends a broadcast
 * intent built from its smartAction, rather than starting an activity directly.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScanExhibitorViewAdapter extends AbstractRecyclerViewAdapter {
    private static final String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";

    private final String resourceUrl;
    /**
     * Text colour for a row that has a booth; colorBoothNotExists is used for the "no booth" text.
     */
    private final int colorBoothExists;
    private final int colorBoothNotExists;

    public ScanExhibitorViewAdapter(Context context, XMLNode xmlNode) {
        super(context, xmlNode, SUGGESTED_EXHIBITOR_LAYOUT);
        colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
        colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        // Only delegates to the base class; binding happens in the holder's populate.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Class getEntityClass() {
        return ScanExhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_myscan;
    }

    @Override
    protected void setClickListener(AbstractViewHolder abstractViewHolder, String entityId) {
        abstractViewHolder.itemView.setOnClickListener(v -> {
            // The entity is resolved when the row is clicked, so if the id no longer matches an
            // entity, the tap is ignored.
            AbstractEntity entity = findEntityById(entityId);
            if (entity != null) {
                ScanExhibitor scanExhibitor = (ScanExhibitor) entity;
                // The intent is sent with sendBroadcast, so whichever receiver handles it decides
                // what the smart action does.
                Intent intent = NavigationIntentFactory.newSmartActionIntent(scanExhibitor.smartAction, context);
                context.sendBroadcast(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {
        private View booth_info;
        private ImageView booth_locate_image;
        private TextView boothNumber;
        private TextView exhibitHall;
        private TextView campaign;
        private TextView date;
        private ImageView image;
        private View dot;

        public ViewHolder(View itemView) {
            super(itemView);

            booth_info = itemView.findViewById(R.id.db_booth_info);
            booth_locate_image = itemView.findViewById(R.id.booth_locate_image);
            boothNumber = itemView.findViewById(R.id.db_booth);
            exhibitHall = itemView.findViewById(R.id.db_exhibithall);
            image = itemView.findViewById(R.id.db_path);
            campaign = itemView.findViewById(R.id.db_campaign);
            date = itemView.findViewById(R.id.db_date);
            dot = itemView.findViewById(R.id.db_dot);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);

            ScanExhibitor scanExhibitor = (ScanExhibitor) entity;
            // INVISIBLE rather than GONE keeps the space of the campaign and the dot reserved, so
            // the rest of the row does not shift between items.
            if (TextUtils.isEmpty(scanExhibitor.campaign)) {
                campaign.setVisibility(View.INVISIBLE);
                dot.setVisibility(View.INVISIBLE);
            } else {
                campaign.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            }
            exhibitHall.setText(scanExhibitor.getExhibitHall());
            // The campaign text is set even when it is empty, which clears any text left by the
            // previous row.
            campaign.setText(scanExhibitor.campaign);
            date.setText(scanExhibitor.scanTime);

            String booth = scanExhibitor.getBooth();
            // Both branches set text, text colour, background and icon tint, so a recycled holder
            // is fully reset whichever booth state it showed before.
            if (StringUtil.isNotNullAndNotEmpty(booth)) {
                boothNumber.setText(booth);
                boothNumber.setTextColor(colorBoothExists);
                boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            } else {
                boothNumber.setText(R.string.map_no_booth);
                boothNumber.setTextColor(colorBoothNotExists);
                // Removing the background clears the grey_ton7 fill left by a row that had a
                // booth.
                boothNumber.setBackground(null);
                ImageViewCompat.setImageTintList(booth_locate_image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_ton7)));
            }

            if (TextUtils.isEmpty(scanExhibitor.getPath())) {
                // The placeholder is also circle-cropped, so it has the same shape as loaded
                // images.
                Glide.with(context)
                     .load(R.drawable.exhibitor_placeholder)
                     .apply(RequestOptions.circleCropTransform())
                     .into(image);
            }
            else {
                // The URL is built by plain concatenation of the resource URL and the exhibitor's
                // path, with no separator added.
                String imageUrl = resourceUrl + scanExhibitor.getPath();
                Glide.with(context)
                     .load(imageUrl)
                     .apply(RequestOptions.circleCropTransform())
                     .into(image);
            }

            // Runs after all fields are set, unlike the note and product holders, which style
            // before binding text.
            applyColorStyle(entity);

        }
    }
}
