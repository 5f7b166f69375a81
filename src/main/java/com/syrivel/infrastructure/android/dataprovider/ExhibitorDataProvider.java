package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * The show's exhibitors, as the agenda reads them.
 */
public class ExhibitorDataProvider {

    private final Context context;

    public ExhibitorDataProvider(Context context) {
        this.context = context;
    }

    /**
     * The exhibitors of a booth (by the booth's foreign id), by name.
     */
    public List<Exhibitor> getExhibitorsInBoothID(String boothForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_exhibitors_by_booth_foreignid)
                .addStringParam(":foreignid", boothForeignID)
                .list(cursor -> new Exhibitor(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
    }

    /**
     * Null when there is no such exhibitor.
     */
    public static Exhibitor getExhibitorByID(Context context, String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_agenda_exhibitors)
                .addStringParam(":id", id)
                .addStringParam(":search", "%")
                .applyTemplate(cursor -> new Exhibitor(cursor.getInt(0), cursor.getString(1), cursor.getString(2)), null);
    }

    /**
     * The exhibitors (_id, name, booth) by name whose name holds search. The caller closes the
     * cursor.
     */
    public static Cursor getExhibitors(Context context, CharSequence search) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_agenda_exhibitors)
                .addParam(":id", null)
                .addStringParam(":search", "%" + search + "%")
                .execForCursor();
    }
}
