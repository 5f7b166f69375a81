/*
 * Looks up one geozone of the show database by its foreign id and builds it from the first four
 * columns of the matching row.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The geozones of the floor plans.
 */
public class GeozoneDataProvider {

    /**
     * Null when there is no such geozone.
     */
    public static Geozone getGeozoneByForeignID(Context context, String foreignID) {
        // The final null argument is the result when no row matches.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_geozone_by_foreignid)
                .addStringParam(":foreignid", foreignID)
                .applyTemplate(cursor -> new Geozone(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)), null);
    }
}
