package com.syrivel.android.uicomponents.entitylistview.filter;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of a list: the ".filter" file named by the list's "filterRef", one item per group:
 * type "category" (title, column, a child &lt;sql&gt; giving the categories' id and name), "toggle"
 * (title, column, icon) or "separator" (title, color). It keeps the selection applied last.
 */
public class FilterProvider {

    private List<ListFilter> listFilter = new ArrayList<>();

    public FilterProvider(Context context, String filterName) {
        try {
            for (XMLNode item : new AppDriverItemReader().readFilter(context, filterName).getChildNodes()) {
                String type = item.getAttribute("type");
                String title = item.getAttribute("title");
                if ("category".equals(type)) {
                    List<Category> categories = SQLiteQueryFactory.buildShowDataQuery(context, item.getUniqueChildNodesByTag("sql").getContent())
                            .list(cursor -> new Category(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("name"))));
                    listFilter.add(new ListFilterCategory(title, item.getAttribute("column"), categories));
                } else if ("toggle".equals(type)) {
                    listFilter.add(new ListFilterToggle(title, item.getAttribute("column"), item.getAttribute("icon")));
                } else if ("separator".equals(type)) {
                    listFilter.add(new ListFilterCategorySeparator(title, item.getAttribute("color")));
                }
            }
        } catch (Exception e) {
            Logger.getLogger().w(FilterProvider.class, "Cannot read filter " + filterName, e);
        }
    }

    /**
     * The applied filters.
     */
    public List<ListFilter> getListFilter() {
        return listFilter;
    }

    public void setListFilter(List<ListFilter> listFilter) {
        this.listFilter = listFilter;
    }

    /**
     * Copies of the applied filters, to change in the filter dialog before they are applied.
     */
    public List<ListFilter> copyListFilter() {
        List<ListFilter> copy = new ArrayList<>();
        for (ListFilter filter : listFilter) {
            copy.add(filter.copy());
        }
        return copy;
    }
}
