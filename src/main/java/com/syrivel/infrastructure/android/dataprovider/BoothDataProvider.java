package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * The show's booths with their floor plan.
 */
public class BoothDataProvider {

    private final Context context;

    public BoothDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Null when there is no such booth.
     */
    public Booth getBoothByID(String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_id)
                .addStringParam(":id", id)
                .applyTemplate(cursor -> new Booth(cursor.getString(0), cursor.getString(1)), null);
    }

    /**
     * Null when there is no such booth.
     */
    public Booth getBoothByForeignID(String foreignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_foreignid)
                .addStringParam(":foreignid", foreignID)
                .applyTemplate(cursor -> new Booth(cursor.getString(0), cursor.getString(1)), null);
    }

    /**
     * The (first) booth of an exhibitor (database id); null when it has none.
     */
    public Booth getBoothByExhibitorID(String exhibitorID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_exhibitor_id)
                .addStringParam(":exhibitor", exhibitorID)
                .applyTemplate(cursor -> new Booth(cursor.getString(0), cursor.getString(1)), null);
    }

    /**
     * The booths (foreign ids) of the user's favourite exhibitors.
     */
    public List<String> getFavoriteBoothForeignIDs() {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_map_favorite_booths)
                .list(cursor -> cursor.getString(0));
    }
}
