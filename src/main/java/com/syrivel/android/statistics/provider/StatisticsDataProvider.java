package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;

/**
 * The statistics database of an edition: unlike the show database it is not copied from the
 * release, its statistic_event table is created on first open.
 */
public class StatisticsDataProvider extends DataProvider {

    private final Context context;

    public StatisticsDataProvider(Context context, String databaseName, String databasePath, int databaseVersion) {
        super(context, databaseName, databasePath, databaseVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(context.getString(R.string.sql_create_statistic_event));
    }
}
