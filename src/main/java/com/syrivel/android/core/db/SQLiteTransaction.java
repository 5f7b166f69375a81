/*
 * Runs SQL work against the show database inside one SQLite transaction and commits only when the
 * work finishes without throwing. The list and varargs overloads wrap their statements in an
 * executor, and isSuccessFul reports the outcome of the most recent execute. All methods share one
 * monitor, so the flag matches the last finished call.
 */
package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

import java.util.Arrays;
import java.util.List;

public class SQLiteTransaction {

    private final DataProvider databaseProvider;
    private boolean transactionIsSuccessful = false;

    public SQLiteTransaction(Context context) {
        databaseProvider = DataProviderFactory.getShowDatabase(context);
    }

    public synchronized void execute(SQLiteTransactionQueryExecutor executor) {
        // Obtained outside the try, so an exception here reaches the caller and leaves the flag
        // unchanged.
        SQLiteDatabase db = databaseProvider.getWritableDatabase();

        try {
            db.beginTransaction();
            executor.exec(db);
            transactionIsSuccessful = true;
        } catch (Exception e) {
            transactionIsSuccessful = false;
            Log.e(getClass().getSimpleName(), "ERROR: SQL transaction cannot be executed.", e);
        } finally {

            // endTransaction commits only if setTransactionSuccessful was called, so a throwing
            // executor rolls back every statement it has already run.
            if (transactionIsSuccessful) {
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        }

    }

    public synchronized void execute(final String... sqls) {
        execute(Arrays.asList(sqls));
    }

    public synchronized void execute(final List<String> sqls) {
        SQLiteTransactionQueryExecutor executor = db -> {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        };

        execute(executor);
    }

    public synchronized boolean isSuccessFul() {
        return transactionIsSuccessful;
    }


    public interface SQLiteTransactionQueryExecutor {
        void exec(SQLiteDatabase db) throws Exception;
    }

}
