/*
 * Reads, inserts and deletes statistic event rows in the statistics database. The SQL text is
 * loaded once from string resources and run through SQLiteQueryFactory against the given
 * DataProvider. getEvents and buildEvent turn result rows into StatisticEvent objects by column
 * position, and pushEvent binds an event's twelve fields to named parameters. The erase methods
 * remove either every row or a counted batch.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStatisticEventProvider {


    /**
     * Sentinel for getEvents: passing it selects every row instead of binding a :count limit.
     */
    public static final int ALL_RECORDS = -1;
    public static final int MIN_SAFE_COUNT= 20;
    public static final int DIVIDER= 10;

    private final Context context;
    private final DataProvider dataProvider;
    private final String sqlSelectAllEvents;
    private final String sqlSelectCountEvents;
    private final String sqlPushStats;
    private final String sqlDeleteAllStats;
    private final String sqlDeleteCountStats;

    public DatabaseStatisticEventProvider(Context context, DataProvider dataProvider){
        this.context = context;
        this.dataProvider = dataProvider;

        // The named parameters bound below, :count and the insert's field names, must match the
        // placeholders in these resource strings.
        sqlSelectAllEvents= context.getString(R.string.sql_req_select_events);
        sqlSelectCountEvents= context.getString(R.string.sql_req_select_events_limit);
        sqlPushStats= context.getString(R.string.sql_req_insert_stat_event);
        sqlDeleteAllStats= context.getString(R.string.sql_req_stat_remove_events);
        sqlDeleteCountStats= context.getString(R.string.sql_req_stat_remove_events_rowid);
    }

    public List<StatisticEvent> getEvents(int count){
        SQLiteQuery sqlQuery;
        // For example, getEvents(-1) runs the unbounded select, while getEvents(50) binds :count
        // to 50 on the limited select.
        if (ALL_RECORDS == count){
            sqlQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlSelectAllEvents);
        }
        else{
            sqlQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlSelectCountEvents);
            sqlQuery.addParam(":count", count);
        }

        return sqlQuery.applyTemplate(new SQLiteQuery.SqliteTemplate<List<StatisticEvent>>() {
            @Override
            public List<StatisticEvent> execute(Cursor cursor) throws Exception {
                List<StatisticEvent> statisticEvents = new ArrayList<>();
                // The do-while reads the current row before advancing, so it expects the cursor to
                // arrive already positioned on its first row.
                do{
                    statisticEvents.add(buildEvent(cursor));
                }while (cursor.moveToNext());
                return statisticEvents;
            }
        }, new ArrayList<StatisticEvent>());
    }

    /**
     * Maps columns by index 0 to 11. The select statements must therefore return action, the two
     * parameters, origin, OS version, app version, app version number, event time, internet access
     * type, locale, session id and user id in exactly this order.
     */
    private StatisticEvent buildEvent(Cursor cursor){
        StatisticEvent event= new StatisticEvent();
        event.setAction(cursor.getString(0));
        event.setActionParameter1(cursor.getString(1));
        event.setActionParameter2(cursor.getString(2));
        event.setActionFrom(cursor.getString(3));
        event.setDeviceOsVersion(cursor.getString(4));
        event.setApplicationVersion(cursor.getString(5));
        event.setApplicationVersionNumber(cursor.getString(6));
        event.setEventTime(cursor.getString(7));
        event.setInternetAccessType(cursor.getString(8));
        event.setLocale(cursor.getString(9));
        event.setSessionId(cursor.getString(10));
        event.setUserId(cursor.getString(11));
        return event;
    }

    public void pushEvent(StatisticEvent event){
        // Each getter's value is bound as a string to its named placeholder, and those names must
        // match the ones in the insert statement.
        SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlPushStats)
                .addStringParam(":action", event.getAction())
                .addStringParam(":parameter_1", event.getActionParameter1())
                .addStringParam(":parameter_2", event.getActionParameter2())
                .addStringParam(":origin", event.getActionFrom())
                .addStringParam(":device_os_version", event.getDeviceOsVersion())
                .addStringParam(":app_version", event.getApplicationVersion())
                .addStringParam(":app_number", event.getApplicationVersionNumber())
                .addStringParam(":event_time", event.getEventTime())
                .addStringParam(":internet_access_type", event.getInternetAccessType())
                .addStringParam(":locale", event.getLocale())
                .addStringParam(":session_id", event.getSessionId())
                .addStringParam(":user_id", event.getUserId())
                .exec();
    }

    public void eraseAll(){
        SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteAllStats).exec();
    }

    public void erase(int count){
        // Removes a counted batch through the rowid-based statement, unlike eraseAll, which runs
        // the unconditional delete; the SQL decides which rows go.
        SQLiteQuery sqlQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteCountStats);
        sqlQuery.addParam(":count", count);
        sqlQuery.exec();
    }
}
