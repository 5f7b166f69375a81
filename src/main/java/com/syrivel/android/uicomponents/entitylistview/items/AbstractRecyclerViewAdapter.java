/*
 * Binds the rows of a data list to a RecyclerView and keeps dataRows, the list that every count,
 * lookup and change notification works on. Subclasses give the layout, the row class and the view
 * holder, and the holder's populate fills each row. A tap on a row records its id and broadcasts a
 * page change, so the list view can later ask for that id and update or remove the row. A tap on
 * the star first asks for login, then writes the new favourite state through
 * ShortlistToggleStrategy and redraws the row.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.strategy.ShortlistToggleStrategy;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

/**
 * Rows of a data list item (the "sql" child of its node gives them). A tap opens the page
 * "targetRef" for the row, with the row's id as "targetParameterName" (default "id"); the star of a
 * row the user can add to the favourites adds or removes it, after login. The list item asks for
 * the rows near the user when its "itemLayoutRef" is the adapter's near-me layout.
 */
public abstract class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.AbstractViewHolder>
        implements RecyclerViewAdapterInterface {

    /**
     * Agenda icons for subclasses whose rows show an add-to-agenda mark.
     */
    protected static final int ADD_TO_AGENDA_ON = R.drawable.ic_agenda_on;
    protected static final int ADD_TO_AGENDA_OFF = R.drawable.ic_agenda_off;
    private static final String SHORTLISTED_COLUMN = "shortlisted";

    protected final Context context;
    protected final ArrayList<AbstractEntity> dataRows = new ArrayList<>();
    private final String targetRef;
    private final String targetParameterName;
    private final boolean nearMeLayout;
    /**
     * Null until a row is tapped; requiresUpdateClickedEntityOnResume() reports whether it is set.
     */
    private String clickedEntityId;

    public AbstractRecyclerViewAdapter(Context context, XMLNode node, String nearMeLayoutName) {
        this.context = context;
        targetRef = node.getAttribute("targetRef");
        String parameterName = node.getAttribute("targetParameterName");
        // A missing or empty attribute falls back to "id".
        targetParameterName = TextUtils.isEmpty(parameterName) ? "id" : parameterName;
        // Null as the near-me name, which DefaultViewAdapter passes, always gives false.
        nearMeLayout = nearMeLayoutName != null && nearMeLayoutName.equals(node.getAttribute("itemLayoutRef"));
    }

    protected View inflateItemLayout(int layoutId) {
        // Inflated without a parent the view has no layout params, so it is given full width and
        // content height here.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        AbstractEntity entity = dataRows.get(position);
        holder.populate(entity);
        setClickListener(holder, entity.getId());
        // Rows without a "shortlisted" column get no star listener.
        if (entity.isShortlistable()) {
            holder.shortlistedView.setOnClickListener(view -> LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // The toggle is posted to the view so it runs on the UI thread, where the
                    // adapter may notify changes.
                    view.post(() -> toggleShortlist(entity));
                }

                @Override
                public void onError() {
                }
            }));
        }
    }

    private void toggleShortlist(AbstractEntity entity) {
        // The favourite is stored under the TargetType whose name matches the row's data type,
        // e.g. PRODUCT for a Product row.
        ShortlistToggleStrategy strategy = new ShortlistToggleStrategy(context,
                TargetType.fromString(entity.getDataType().name()), SHORTLISTED_COLUMN);
        // The id must be a decimal integer, since Integer.parseInt throws NumberFormatException
        // otherwise.
        int targetId = Integer.parseInt(entity.getId());
        if (entity.isShortlisted()) {
            strategy.toggleOff(targetId);
        } else {
            strategy.toggleOn(targetId);
        }
        // The local flag flips only after the store is written, so the redrawn star matches the
        // stored state.
        entity.setShortlisted(!entity.isShortlisted());
        // The position is looked up again by id, because rows may have moved since the tap.
        notifyItemChanged(findItemIndexById(entity.getId()));
    }

    protected void setClickListener(AbstractViewHolder abstractViewHolder, String entityId) {
        // Without a "targetRef" the row is not clickable.
        if (targetRef != null) {
            abstractViewHolder.itemView.setOnClickListener(v -> {
                // The id is recorded before the broadcast, so it is set by the time the list shows
                // again.
                setClickedEntityToUpdateOnResume(entityId);
                context.sendBroadcast(NavigationIntentFactory.buildStickyGoToPageIntent(context, targetRef, targetParameterName, entityId));
            });
        }
    }

    /**
     * The row is read again when the list shows again (it may have changed or gone meanwhile).
     */
    protected void setClickedEntityToUpdateOnResume(String entityId) {
        clickedEntityId = entityId;
    }

    protected AbstractEntity findEntityById(String entityId) {
        int index = findItemIndexById(entityId);
        return index < 0 ? null : dataRows.get(index);
    }

    @Override
    public ArrayList<AbstractEntity> getDataRows() {
        return dataRows;
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    @Override
    public void clearRows() {
        dataRows.clear();
        notifyDataSetChanged();
    }

    @Override
    public void appendRows(ArrayList<AbstractEntity> rows) {
        // With 5 rows, appending 3 inserts positions 5 to 7.
        int startPosition = dataRows.size();
        dataRows.addAll(rows);
        notifyItemRangeInserted(startPosition, rows.size());
    }

    @Override
    public void replaceRows(ArrayList<AbstractEntity> rows, int fromIndex, int toIndex) {
        // fromIndex must not exceed toIndex, nor toIndex the size: replacing rows 1 to 3 of [a, b,
        // c, d] with [x] gives [a, x, d].
        dataRows.subList(fromIndex, toIndex).clear();
        dataRows.addAll(fromIndex, rows);
        notifyDataSetChanged();
    }

    @Override
    public int findItemIndexById(String entityId) {
        // Null or empty ids match nothing; with equal ids the first row wins.
        if (!TextUtils.isEmpty(entityId)) {
            for (int i = 0; i < dataRows.size(); i++) {
                if (entityId.equals(dataRows.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void updateEditedEntity(AbstractEntity entity) {
        // A row edited elsewhere replaces the row with its id, which refreshes the whole list
        // through replaceRows; an unknown id changes nothing.
        int index = findItemIndexById(entity.getId());
        if (index >= 0) {
            ArrayList<AbstractEntity> row = new ArrayList<>();
            row.add(entity);
            replaceRows(row, index, index + 1);
        }
    }

    @Override
    public void deleteRow(String previousEntityId) {
        // An unknown id removes nothing.
        int index = findItemIndexById(previousEntityId);
        if (index >= 0) {
            dataRows.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public boolean requiresUpdateClickedEntityOnResume() {
        return clickedEntityId != null;
    }

    @Override
    public String getClickedEntityId() {
        return clickedEntityId;
    }

    @Override
    public boolean isNearMeLayout() {
        return nearMeLayout;
    }

    /**
     * Binds the name, the favourite star and the colours of a row; the kinds add their fields.
     */
    public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

        protected TextView name;
        protected final ImageView shortlistedView;
        protected final View backgroundView;

        public AbstractViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.db_name);
            shortlistedView = itemView.findViewById(R.id.shortlist_iconContainer);
            backgroundView = itemView;
        }

        public void populate(AbstractEntity entity) {
            name.setText(entity.name);
            // The star image is set only for rows that can be favourites; the others keep the
            // layout's image.
            if (entity.isShortlistable()) {
                shortlistedView.setImageResource(entity.isShortlisted() ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
            }
        }

        /**
         * Only the colours the row gives are set.
         */
        protected void applyColorStyle(AbstractEntity entity) {
            // The subtitle colour is not applied here.
            if (!TextUtils.isEmpty(entity.backgroundColor)) {
                backgroundView.setBackgroundColor(ColorParser.parseColor(entity.backgroundColor));
            }
            if (!TextUtils.isEmpty(entity.getTitleTextColor())) {
                name.setTextColor(ColorParser.parseColor(entity.getTitleTextColor()));
            }
        }
    }
}
