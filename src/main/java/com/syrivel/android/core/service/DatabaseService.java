/*
 * Manages the per-locale show databases on disk: creates one database for each locale the show
 * supports, runs a stream of SQL statements inside one SQLiteTransaction, and reads the latest
 * synced revision. databaseIsLoaded counts a database as usable only when its file exists and its
 * check query returns exactly 1.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.IOException;

public class DatabaseService {

    /**
     * Each locale string from ShowService.getShowSupportedLocales gets its own database.
     * IOException is wrapped in a RuntimeException, while other exceptions propagate unchanged
     * through the throws clause.
     */
    public static void createShowDatabase(Context context) throws Exception {
        try {
            for (String showLocaleString : ShowService.getShowSupportedLocales(context)) {
                DataProviderFactory.getShowDatabase(context, showLocaleString)
                                   .createDataBase(context, showLocaleString);
            }
        } catch (IOException e) {
            throw new RuntimeException("Error creating database", e);
        }
    }

    public static void executeQueriesInTransaction(final Context context, final DatabaseRevisionsStreamReader reader) {
        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(new SQLiteTransaction.SQLiteTransactionQueryExecutor() {

            @Override
            public void exec(SQLiteDatabase base) throws Exception {
                // Statements are pulled one at a time until the reader returns null or an empty
                // string, which ends the loop.
                for (String query = reader.read(); !TextUtils.isEmpty(query); query = reader.read()) {
                    try {
                        base.execSQL(query);
                    } catch (Exception e) {
                        // The failing statement is logged in full and rethrown, so no later
                        // statement runs and the failure reaches SQLiteTransaction.
                        Log.e(DatabaseService.class.getName(), "ERROR executing SQL query ["+query+"]", e);

                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Any exception from the query yields revision 0. The long result is narrowed to int.
     */
    public static int resolveLastDatabaseRevision(Context context) {
        try {
            return (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_last_rev_sync).execForLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean databaseIsLoaded(Context context) {
        String databaseFilePath = context.getDatabasePath(DataProviderFactory.getDatabase(context)).getAbsolutePath();
        boolean exist = FileUtil.fileExist(databaseFilePath);

        // The file check comes first so the revision query runs only against an existing database
        // file.
        if (exist) {
            int nbRevision = (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_check_synced_revision_exist).execForLong();
            return nbRevision == 1;
        }
        return false;
    }
}
