package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the rows of a list item's query (its "sql" child) into entities. The query may use the
 * page's parameter (":" + the intent's "targetParameterName", e.g. ":id" of a detail page or
 * ":search" of a search) and, in a near-me list, ":near" (the geozones near the user, stored by
 * SuggestionResultView).
 */
public class RecyclerViewConverterUtils {

    private static final String NEAR_TOKEN = ":near";
    private static final String CLOSE_GEOZONE_IDS = "SUGGESTION_CLOSE_GEOZONE_IDS";

    private final Context context;
    private final String sql;

    public RecyclerViewConverterUtils(Context context, XMLNode node) {
        this.context = context;
        sql = node.getUniqueChildNodesByTag("sql").getContent();
    }

    /**
     * The rows from offset on, as entityClass instances (built by their (Cursor) constructor), kept
     * to those the filters select; empty when the query fails.
     */
    public ArrayList loadDataRows(Class entityClass, boolean nearMe, int offset, List<ListFilter> filters) {
        StringBuilder where = new StringBuilder();
        List<String[]> selections = new ArrayList<>();
        if (filters != null) {
            for (ListFilter filter : filters) {
                String[] selection = filter.selection();
                if (selection != null) {
                    where.append(selections.isEmpty() ? " WHERE " : " AND ")
                            .append(filter.getColumn()).append(" IN (:filter").append(selections.size()).append(')');
                    selections.add(selection);
                }
            }
        }
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, selections.isEmpty() ? sql : "SELECT * FROM (" + sql + ")" + where);
        for (int i = 0; i < selections.size(); i++) {
            query.addStringArrayParam(":filter" + i, selections.get(i));
        }
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            String parameterName = intent.getStringExtra("targetParameterName");
            if (parameterName != null) {
                query.addStringParam(":" + parameterName, intent.getStringExtra("targetParameterValue"));
            }
        }
        if (nearMe) {
            query.addStringArrayParam(NEAR_TOKEN, ContainerPreferencesKt.getStringArray(context, CLOSE_GEOZONE_IDS));
        }
        List<AbstractEntity> rows = query.list(cursor -> (AbstractEntity) entityClass.getConstructor(Cursor.class).newInstance(cursor));
        return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), rows.size()));
    }
}
