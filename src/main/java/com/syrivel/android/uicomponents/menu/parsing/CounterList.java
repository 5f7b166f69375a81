/*
 * Keeps the drawer menu's counters in a static map from entry label to count. count rebuilds the
 * map by running each entry's "count" query, and getCount and the total read from it. Entries
 * sharing a label share one slot, and the last query run wins.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;

import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The counters of the drawer menu: an entry with a "count" query (show database; ":read" is bound
 * to the ids of the articles already read) shows the number it gives.
 */
public final class CounterList {

    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();

    private CounterList() {
    }

    public static void count(Context context, String[] readArticleIds) {
        // The map is emptied before the recount, so a reader running at the same time can see
        // missing counts, which getCount reports as 0.
        COUNTS.clear();
        XMLNode menu = MenuItemStyleFactory.readMenu(context, MenuItemStyleFactory.DRAWER_MENU);
        if (menu != null) {
            for (XMLNode item : menu.getChildNodes()) {
                String query = item.getAttribute("count");
                if (query != null) {
                    COUNTS.put(item.getAttribute("label"), SQLiteQueryFactory.buildShowDataQuery(context, query)
                            .addStringArrayParam(":read", readArticleIds).execForInt());
                }
            }
        }
    }

    public static int getCount(XMLNode item) {
        // Entries absent from the map, such as those without a count query, give 0 instead of a
        // null count.
        Integer count = COUNTS.get(String.valueOf(item.getAttribute("label")));
        return count == null ? 0 : count;
    }

    public static int getTotalNumberOfCounterNotification() {
        int total = 0;
        for (int count : COUNTS.values()) {
            total += count;
        }
        return total;
    }
}
