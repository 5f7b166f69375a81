package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;

/**
 * A SQLite database of the app: the show database (DataProvider) and the small databases built on
 * it. SQLiteQuery runs its queries through this.
 */
public interface IDataProvider {

    Cursor rawQuery(String query);

    Cursor rawQuery(String query, String[] selectionArgs);

    void quietExecSQL(Context context, String sql, Object... bindArgs);

    void execSQL(Context context, String sql, Object... bindArgs);

    @Deprecated
    long simpleQueryForLong(Context context, String query);

    String simpleQueryForString(Context context, String query);
}
