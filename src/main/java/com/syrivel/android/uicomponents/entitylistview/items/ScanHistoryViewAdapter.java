/*
 * Shows scan history entries in list_scanhistory rows, each with a name and a subtitle. A row
 * hides the name or the subtitle when that value is empty. The subtitle colour is the entity's
 * subtitle colour if present, and otherwise the container's "ton6" colour. applyColorStyle sets
 * that colour in populate, and populate then sets the entity colour again once the text is in
 * place.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScanHistoryViewAdapter extends AbstractRecyclerViewAdapter {

    public ScanHistoryViewAdapter(Context context, XMLNode xmlNode) {
        // Passes null as the third argument, as the note adapter does.
        super(context, xmlNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return ScanHistory.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_scanhistory;
    }

    private class ViewHolder extends AbstractViewHolder {

        private TextView subtitle;
        private final int defaultSubtitleColor = ContainerResources.getColor(context, "ton6");

        public ViewHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.db_subtitle);
            // The default colour set at construction; applyColorStyle replaces it on every bind.
            subtitle.setTextColor(defaultSubtitleColor);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            applyColorStyle(entity);

            ScanHistory scanHistory = (ScanHistory) entity;
            subtitle.setText(scanHistory.subtitle);

            String subtitleColor = entity.getSubtitleTextColor();
            // Only a non-empty colour is applied here; the default case is left as applyColorStyle
            // set it.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                subtitle.setTextColor(color);
            }

            // Visibility is set both ways on every bind, so a recycled holder shows fields again
            // after a row that hid them.
            name.setVisibility(TextUtils.isEmpty(scanHistory.name) ? View.GONE : View.VISIBLE);
            subtitle.setVisibility(TextUtils.isEmpty(scanHistory.subtitle) ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // Either branch sets a colour, which resets a recycled holder that showed an entity
            // with a custom colour.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                subtitle.setTextColor(color);
            } else {
                subtitle.setTextColor(defaultSubtitleColor);
            }
        }

    }
}
