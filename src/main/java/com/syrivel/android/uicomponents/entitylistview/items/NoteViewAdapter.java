/*
 * Binds note entities to list_notes rows, showing a pencil icon, the note's subtitle or else its
 * update time as a short day and month, and its content, which is collapsed when empty. A tap on a
 * row finds the note by id at that moment, records the id through setClickedEntityToUpdateOnResume
 * and starts the note activity built from the note's target id and target type. Each view holder
 * keeps the container's "ton6" colour as its default subtitle colour. applyColorStyle, which runs
 * at the start of populate, sets the subtitle to either the entity's own colour or that default on
 * every bind.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class NoteViewAdapter extends AbstractRecyclerViewAdapter {

    public NoteViewAdapter(Context context, XMLNode xmlNode) {
        // Passes null as the third argument, where other adapters here pass a suggested layout
        // name.
        super(context, xmlNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Note.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_notes;
    }

    @Override
    protected void setClickListener(AbstractViewHolder abstractViewHolder, String entityId) {
        // Only the id is captured, and the entity is looked up on each click; if no entity has
        // that id any more, the click does nothing.
        abstractViewHolder.itemView.setOnClickListener(v -> {
            Note note = (Note) findEntityById(entityId);
            if (note != null) {
                // The id is recorded before the activity is started, so it is already set when the
                // user leaves the list.
                setClickedEntityToUpdateOnResume(entityId);
                Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, note.targetId, note.targetType);
                context.startActivity(intent);
            }
        });
    }

    private class ViewHolder extends AbstractViewHolder {

        private final TextView content;
        private final ImageView image;
        private TextView subtitle;
        /**
         * Instance field initialisers run after super(view) returns and before the rest of the
         * constructor body, so this colour is ready when the constructor applies it below.
         */
        private final int defaultSubtitleColor = ContainerResources.getColor(context, "ton6");

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.shortlist_iconContainer);
            // name is a field inherited from AbstractViewHolder; it is assigned here so the base
            // class can fill it.
            name = view.findViewById(R.id.db_subject);
            subtitle = view.findViewById(R.id.db_subtitle);
            // The default subtitle colour; applyColorStyle replaces it when the entity supplies
            // its own colour and sets it again otherwise.
            subtitle.setTextColor(defaultSubtitleColor);
            content = view.findViewById(R.id.db_note_content);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            applyColorStyle(entity);

            image.setImageResource(R.drawable.ic_pencil);
            Note note = (Note) entity;
            // isEmpty covers both null and "", so either falls back to the formatted update_time.
            if (TextUtils.isEmpty(note.subtitle)) {
                String updateTimeStr = DateUtils.formatShortDayShortMonth(context, note.update_time);
                subtitle.setText(updateTimeStr);
            } else {
                subtitle.setText(note.subtitle);
            }

            if (TextUtils.isEmpty(note.content)) {
                content.setVisibility(View.GONE);
            } else {
                content.setText(note.content);
                // VISIBLE is set again because a recycled holder may have been hidden by an
                // earlier note with no content.
                content.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // Both branches set a colour, so a recycled holder never keeps the subtitle colour of
            // the row it showed before.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                subtitle.setTextColor(color);
            } else {
                subtitle.setTextColor(defaultSubtitleColor);
            }
        }
    }

}
