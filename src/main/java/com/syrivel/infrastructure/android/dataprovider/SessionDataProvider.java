package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/**
 * The show's sessions, as the agenda reads them.
 */
public class SessionDataProvider {

    public static int getSessionCountForDay(Context context, Date day) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_session_count_for_day)
                .addDateParam(":day", day)
                .execForInt();
    }

    public static int getSessionCountForShow(Context context) {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_session_count_for_show).execForInt();
    }

    /**
     * Null when there is no such session.
     */
    public static Session getSessionByID(Context context, int id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_agenda_sessions)
                .addParam(":id", id)
                .addParam(":day", null)
                .addStringParam(":search", "%")
                .applyTemplate(cursor -> new Session(cursor.getInt(0), cursor.getString(1)), null);
    }

    /**
     * The sessions (_id, name, location, start_time, end_time) by start time whose name holds
     * search: the session id only, unless null, and those of the day only, unless null. The caller
     * closes the cursor.
     */
    public static Cursor getSessions(Context context, Integer id, Date day, CharSequence search) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_agenda_sessions)
                .addParam(":id", id)
                .addParam(":day", null)
                .addStringParam(":search", "%" + search + "%");
        if (day != null) {
            query.addDateParam(":day", day);
        }
        return query.execForCursor();
    }
}
