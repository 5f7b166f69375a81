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

/**
 * Adapter to provide a binding from a speaker entity set to views that are displayed
 * within a RecyclerView.
 */
public class SpeakerViewAdapter extends AbstractRecyclerViewAdapter {

    public SpeakerViewAdapter(Context context, XMLNode node) {
        super(context, node, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflateItemLayout(getLayoutId());
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_speakers;
    }

    @Override
    public Class getEntityClass() {
        // Rows handed to populate are cast to this class, so they must be Speaker instances.
        return Speaker.class;
    }

    /**
     * Adds job title and employer rows to the fields bound by the base holder. Both start in the
     * container color "ton6".
     */
    private class ViewHolder extends AbstractRecyclerViewAdapter.AbstractViewHolder {
        private TextView employer;
        private TextView job;
        private final int defaultColor = ContainerResources.getColor(context, "ton6");

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder.
         * @param view
         */
        public ViewHolder(View view) {
            super(view);

            employer = view.findViewById(R.id.db_employername);
            employer.setTextColor(defaultColor);
            job = view.findViewById(R.id.db_jobtitle);
            job.setTextColor(defaultColor);
        }

        /**
         * Extension to configure fields for class.
         * By default added fields from super.
         * @param entity
         */
        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);

            // Base styling runs before the subtitle color, so job and employer get the entity
            // color last.
            applyColorStyle(entity);

            // unbox from specific entity type
            Speaker item = (Speaker) entity;

            // bind the current objects to ui field
            job.setText(item.jobTitle);
            employer.setText(item.employerName);

            // Each row is set to VISIBLE or GONE on every bind, never only hidden, because holders
            // are reused. TextUtils.isEmpty treats null the same as an empty value.
            name.setVisibility(TextUtils.isEmpty(item.name) ? View.GONE : View.VISIBLE);
            job.setVisibility(TextUtils.isEmpty(item.jobTitle) ? View.GONE : View.VISIBLE);
            employer.setVisibility(TextUtils.isEmpty(item.employerName) ? View.GONE : View.VISIBLE);

        }


        /**
         * Extension to manage color style according to the entity's subtitle text color.
         * @param entity
         */
        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            final String subtitleTextColor = entity.getSubtitleTextColor();
            // A null or empty subtitle color gives job and employer the container color "ton6".
            if (!TextUtils.isEmpty(subtitleTextColor)) {
                int customColor = ColorParser.parseColor(subtitleTextColor);
                job.setTextColor(customColor);
                employer.setTextColor(customColor);
            } else {
                job.setTextColor(defaultColor);
                employer.setTextColor(defaultColor);
            }
        }

    }
}
