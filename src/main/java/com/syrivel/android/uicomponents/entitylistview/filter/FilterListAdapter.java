/*
 * Shows the filters from filterProvider.copyListFilter() as an expandable list, one group per
 * ListFilter. Category filters have one checkbox child per Category, bound to the filter's
 * selected set. Toggle and separator filters have a single child row, and their group headers are
 * hidden and always expanded. Clicks change the held ListFilter objects directly, and
 * getListFilter returns that same list so callers can read the edits. clear resets every filter
 * and redraws. The expanded map stops a category group from being auto-expanded more than once.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.infrastructure.android.view.list.strategy.BaseTypeStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseExpandableListAdapter {

    private List<ListFilter> listFilter;
    private Context context;
    /**
     * Keyed by group position; an entry exists only after that category group has been
     * auto-expanded.
     */
    private Map<Integer, Boolean> expanded = new HashMap<>();

    public FilterListAdapter(Context context, FilterProvider filterProvider) {
        this.context = context;
        // This list is held and edited in place by all the click handlers and by clear.
        this.listFilter = filterProvider.copyListFilter();
    }

    public void clear() {
        for (ListFilter filter: listFilter) {
            filter.clear();
        }
        // Redraws so checkboxes and group icons reflect the reset state.
        notifyDataSetChanged();
    }

    /**
     * Category groups return the Category at childPosition; every other type has a single child,
     * represented by the filter's title.
     */
    public Object getChild(int groupPosition, int childPosition) {
        ListFilter listFilter = this.listFilter.get(groupPosition);
        if (listFilter.getType() == ListFilter.TYPE.CATEGORY) {
            ListFilterCategory listFilterCategory = (ListFilterCategory) listFilter;
            return listFilterCategory.getCategories().get(childPosition);
        } else {
            return listFilter.getTitle();
        }
    }

    /**
     * The child position is the ID; hasStableIds reports false to match.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Rows are recycled, so each branch below resets visibility, colors, text and the click
        // listener to override whatever a previous row type left.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_list_item, null);
        }

        View containerView = convertView.findViewById(R.id.filterExpandedListContainer);
        final ImageView iconView = convertView.findViewById(R.id.filterExpandedListIcon);
        final TextView titleView = convertView.findViewById(R.id.filterExpandedListItem);
        final CheckBox checkBox = convertView.findViewById(R.id.filterExpandedListCheckBox);

        if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.CATEGORY) {
            final ListFilterCategory filterCategory = (ListFilterCategory) listFilter.get(groupPosition);
            final Category category = (Category) getChild(groupPosition, childPosition);

            containerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            iconView.setVisibility(View.GONE);
            titleView.setText(category.getName());
            titleView.setTextColor(context.getResources().getColor(R.color.black));
            checkBox.setVisibility(View.VISIBLE);
            // Checked when the category is in the selected collection, so this depends on how
            // Category defines equality.
            checkBox.setChecked(filterCategory.getSelectedCategories().contains(category));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new value is the inverse of the checkbox's current state, written to
                    // both the selection and the checkbox. The redraw updates the group icon that
                    // shows whether anything is selected.
                    boolean newCheckedValue = !checkBox.isChecked();
                    if (newCheckedValue) {
                        filterCategory.getSelectedCategories().add(category);
                    } else {
                        filterCategory.getSelectedCategories().remove(category);
                    }
                    checkBox.setChecked(newCheckedValue);
                    FilterListAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;

        } else if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.TOGGLE) {

            final ListFilterToggle filterToggle = (ListFilterToggle) listFilter.get(groupPosition);
            // An empty or null icon leaves the view INVISIBLE, which keeps its layout space,
            // unlike the GONE used for categories.
            if (TextUtils.isEmpty(filterToggle.getIcon())) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                new BaseTypeStrategy(context).buildIcon(iconView, filterToggle.getIcon());
            }
            containerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            titleView.setText(filterToggle.getTitle());
            titleView.setTextColor(context.getResources().getColor(R.color.black));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(filterToggle.isOn());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the toggle and its checkbox change here; no redraw is requested,
                    // because no group view depends on toggle state.
                    boolean newCheckedValue = !checkBox.isChecked();
                    filterToggle.setOn(newCheckedValue);
                    checkBox.setChecked(newCheckedValue);
                }
            });
            return convertView;

        } else if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.CATEGORY_SEPARATOR) {
            ListFilterCategorySeparator categorySeparator =
                    (ListFilterCategorySeparator) listFilter.get(groupPosition);
            // The separator's background comes from its color string, with white text and no
            // checkbox or icon. The listener is cleared so a recycled row does not keep a click
            // handler from another type.
            containerView.setBackgroundColor(ColorParser.parseColor(categorySeparator.getColor()));
            checkBox.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            titleView.setText(categorySeparator.getTitle());
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            convertView.setOnClickListener(null);
            return convertView;

        } else {
            // A filter type that matches none of the three branches yields a null view.
            return null;
        }
    }

    /**
     * Category groups have one child per category, and every other type has exactly one child.
     */
    public int getChildrenCount(int groupPosition) {
        ListFilter listFilter = this.listFilter.get(groupPosition);
        if (listFilter.getType() == ListFilter.TYPE.CATEGORY) {
            ListFilterCategory listFilterCategory = (ListFilterCategory) listFilter;
            return listFilterCategory.getCategories().size();
        } else {
            return 1;
        }
    }

    public Object getGroup(int groupPosition) {
        return listFilter.get(groupPosition);
    }

    public int getGroupCount() {
        return listFilter.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_list_group, null);
        }

        View containerView = convertView.findViewById(R.id.filterListGroupContainer);
        // The background is set here for every group type and set again in the category branch.
        containerView.setBackgroundColor(ContainerResources.getColor(context, "ton6"));

        TextView titleView = convertView.findViewById(R.id.filterListGroupTitle);
        View divider = convertView.findViewById(R.id.filterListGroupDivider);

        View groupIcon = convertView.findViewById(R.id.filterListGroupIcon);

        if (listFilter.get(groupPosition).getType() == ListFilter.TYPE.CATEGORY) {

            ListFilterCategory filterCategory = (ListFilterCategory) getGroup(groupPosition);

            // Auto-expand a category group once if it already has selections
            if (this.expanded.get(groupPosition) == null && !filterCategory.getSelectedCategories().isEmpty()) {
                ((ExpandableListView) parent).expandGroup(groupPosition);
                // Recording the entry keeps this from firing again for this position, so a group
                // the user later collapses stays collapsed.
                this.expanded.put(groupPosition, true);
            }

            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            String headerTitle = filterCategory.getTitle();
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setText(headerTitle);
            containerView.setBackgroundColor(ContainerResources.getColor(context, "ton6"));

            // The group icon appears only while at least one category is selected, and is
            // refreshed by the redraw after a child click.
            if (filterCategory.getSelectedCategories().isEmpty()) {
                groupIcon.setVisibility(View.GONE);
            } else {
                groupIcon.setVisibility(View.VISIBLE);
            }

        } else {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            // Non-category groups are expanded on every bind and their headers hidden, so only the
            // single child row is visible.
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            groupIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child is reported as selectable, whatever its type.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the adapter's own list, including all edits made through the rows.
     */
    public List<ListFilter> getListFilter() {
        return listFilter;
    }
}
