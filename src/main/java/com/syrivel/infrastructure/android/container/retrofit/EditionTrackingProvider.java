package com.syrivel.infrastructure.android.container.retrofit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;

/**
 * The small database of the editions on the device (table edition_tracking): one row per edition
 * code and branch downloaded or opened, pkg_type "full" once its packages are downloaded, and the
 * active edition (active = 1) that the app opens at start.
 */
public class EditionTrackingProvider extends DataProvider {

    private static final String DATABASE_NAME = "edition_tracking.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static EditionTrackingProvider instance;

    private final Context context;

    private EditionTrackingProvider(Context context) {
        super(context, DATABASE_NAME, context.getDatabasePath(DATABASE_NAME).getAbsolutePath(), DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One provider per application context.
     */
    public static synchronized EditionTrackingProvider getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.context != applicationContext) {
            instance = new EditionTrackingProvider(applicationContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(context.getString(R.string.sql_create_edition_tracking));
    }
}
