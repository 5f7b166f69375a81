/*
 * Keeps one category group of a list's filter: the categories it offers and the ones the user
 * picked, which selection() turns into the ids the rows' column must match. copy() lets the filter
 * dialog change a selection apart from the applied one.
 */
package com.syrivel.android.uicomponents.entitylistview.filter;

import com.syrivel.android.uicomponents.entitylistview.items.Category;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the rows of the selected categories (their column holds the category id).
 */
public class ListFilterCategory extends ListFilter {

    private final List<Category> categories;
    /**
     * A LinkedHashSet keeps the order of picking and holds each category once, since Category
     * equality goes by id alone.
     */
    private final Set<Category> selectedCategories = new LinkedHashSet<>();

    public ListFilterCategory(String title, String column, List<Category> categories) {
        super(title, column);
        this.categories = categories;
    }

    @Override
    public TYPE getType() {
        return TYPE.CATEGORY;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Set<Category> getSelectedCategories() {
        return selectedCategories;
    }

    @Override
    public void clear() {
        selectedCategories.clear();
    }

    @Override
    public String[] selection() {
        if (selectedCategories.isEmpty()) {
            return null;
        }
        // The ids come out in the order picked: picking "3" and then "7" gives {"3", "7"}.
        String[] ids = new String[selectedCategories.size()];
        int i = 0;
        for (Category category : selectedCategories) {
            ids[i++] = category.getId();
        }
        return ids;
    }

    @Override
    ListFilter copy() {
        // The copy shares the category list but gets a set of its own, so picks made in the copy
        // leave this filter's selection unchanged.
        ListFilterCategory copy = new ListFilterCategory(getTitle(), getColumn(), categories);
        copy.selectedCategories.addAll(selectedCategories);
        return copy;
    }
}
