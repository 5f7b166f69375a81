/*
 * Counts data rows tied to a set of geozone ids by running every stored suggestion query against
 * them and summing the results. count first maps foreign ids to geozone ids through a SQL lookup
 * and then hands them to countByIds. Each stored query gets the ids bound to its ":near"
 * parameter.
 */
package com.syrivel.suggestion.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

import java.util.List;

public class SuggestionCounter {

    private static final String NEAR_TOKEN = ":near";
    private static final String FOREIGN_IDS_TOKEN = ":foreignids";
    private final Context context;

    public SuggestionCounter(Context context) {
        this.context = context;
    }

    /**
     * Any exception, including one thrown while loading the queries, discards the partial sum and
     * returns 0. Three queries yielding 2, 0 and 5 return 7, and with no stored queries the result
     * is 0.
     */
    public long countByIds(String[] ids) {
        try {
            String[] queries = findAllSuggestionRequest();
            long totalCount = 0l;
            for (String query : queries) {
                totalCount += SQLiteQueryFactory.buildShowDataQuery(context, query)
                        .addStringArrayParam(NEAR_TOKEN, ids)
                        .execForLong();
            }
            return totalCount;
        } catch (Exception e) {
            return 0l;
        }
    }

    public long count(String[] foreignIds) {
        return countByIds(retrieveAllGeoZoneIds(foreignIds));
    }

    private String[] retrieveAllGeoZoneIds(String[] foreignIds) {
        SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_geozone_ids_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds);
        List<String> allGeoZoneId = sqLiteQuery.list(new SQLiteQuery.SqliteTemplate<String>() {
            @Override
            public String execute(Cursor cursor) throws Exception {
                // Takes the "id" column of each row returned by the lookup.
                return cursor.getString(cursor.getColumnIndex("id"));
            }
        });
        // An empty lookup gives an empty array, which is then bound as the :near parameter.
        return allGeoZoneId.toArray(new String[]{});
    }

    private String[] findAllSuggestionRequest() {
        return new SuggestionRequestRepositoryFactory().newRepository(context).findAll();
    }
}
