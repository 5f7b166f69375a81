package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.db.dataprovider.IDataProvider;

/**
 * Builds queries on the show database of the current edition and locale (the SQL texts are the
 * R.string.sql_* resources or the page XML's own queries), or on a given database.
 */
public final class SQLiteQueryFactory {

    private SQLiteQueryFactory() {
    }

    public static SQLiteQuery buildShowDataQuery(Context context, int queryId) {
        return buildShowDataQuery(context, context.getString(queryId));
    }

    public static SQLiteQuery buildShowDataQuery(Context context, String sql) {
        return buildSQLQuery(context, DataProviderFactory.getShowDatabase(context), sql);
    }

    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int queryId) {
        return buildShowDataQuery(context, queryId);
    }

    public static SQLiteQuery buildGenericQuery(Context context, int queryId) {
        return buildShowDataQuery(context, queryId);
    }

    public static SQLiteQuery buildSQLQuery(Context context, IDataProvider dataProvider, String sql) {
        return new SQLiteQuery(context, dataProvider, sql);
    }

    /**
     * Binds parameters to the "?" of the SQL in order. The caller must close the Cursor.
     */
    public static Cursor buildShowDataCursor(Context context, String sql, String[] parameters) {
        return DataProviderFactory.getShowDatabase(context).rawQuery(sql, parameters);
    }
}
