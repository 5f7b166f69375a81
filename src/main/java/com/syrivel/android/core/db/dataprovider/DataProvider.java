/*
 * Wraps a prebuilt SQLite database file. createDataBase copies it from the released package files
 * into the app database directory, and the query helpers run SQL on the writable handle. Errors in
 * execSQL and the simple queries are logged and shown to the user as a toast instead of being
 * thrown, and the simple queries fall back to 0 or an empty string.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;

public class DataProvider extends SQLiteOpenHelper implements IDataProvider {

	private static final String ERROR_WHILE_EXECUTING_SQL = "ERROR WHILE EXECUTING SQL. ";

	private final static Logger LOGGER = Logger.getLogger();

	private final String databaseName;
	private final String databasePath;

    protected DataProvider(Context context, String databaseName, String databasePath, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);

		this.databaseName = databaseName;
		this.databasePath = databasePath;
	}

	/**
	 * The source path joins "sqlite" with assetPath, and any failure is rethrown as a single
	 * Exception with the cause attached.
	 */
	public synchronized void createDataBase(Context context, String assetPath) throws Exception {
		try {
			SherpaFileUtils.copyDatabaseFromPackages(SherpaFileUtils.getReleasedFilePath(context,
					FileUtil.concatFileName("sqlite", assetPath)), context.getDatabasePath(databaseName).getAbsolutePath());
			LOGGER.i(DataProvider.class, "Database:" + databaseName + " has been created correctly!");

		} catch (final Exception e) {
			throw new Exception("Error copying database", e);
		}
	}

	/**
	 * Checks only that a file exists at databasePath; it does not open it.
	 */
	public boolean dbExists() {
		return new File(databasePath).exists();
	}

	/**
	 * The hooks are empty because the schema comes from the copied file, and overriding
	 * onDowngrade also replaces the default behaviour of throwing on a version downgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	@Override
	public Cursor rawQuery(String query) {
        LOGGER.d(DataProvider.class, "SQL : " + query);
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(query, null);
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        LOGGER.d(DataProvider.class, "SQL : [" + query + "] with params [" + selectionArgs + "]");
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(query, selectionArgs);
    }

	/**
	 * Behaves exactly like execSQL, including the toast on failure.
	 */
	@Override
	public void quietExecSQL(Context context, String sql, Object... bindArgs) {
        execSQL(context, sql, bindArgs);
	}

    @Override
    public void execSQL(Context context, String sql, Object... bindArgs) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            showSqlErrorDialog(context, e);
            LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL : " + sql, e);
        }
    }

	/**
	 * Returns 0 both when the query yields no row, signalled by SQLiteDoneException, and when it
	 * fails; the statement is closed in either case.
	 */
	@Deprecated
	@Override
	public long simpleQueryForLong(Context context, String query) {
		SQLiteStatement statement = null;
		long value = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			statement = db.compileStatement(query);
			LOGGER.d(DataProvider.class, "SQL : " + query);
			value = statement.simpleQueryForLong();
		} catch (SQLiteDoneException sde) {
		} catch (SQLiteException e) {
			showSqlErrorDialog(context, e);
			LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL.", e);
		} finally {
			if (statement != null)
				statement.close();
		}

		return value;
	}

    /**
     * Follows the same pattern as simpleQueryForLong, with an empty string as the fallback when
     * there is no row or an error.
     */
    @Override
    public String simpleQueryForString(Context context, String query) {

        SQLiteStatement statement = null;
        String value = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            statement = db.compileStatement(query);
            LOGGER.d(DataProvider.class, "SQL : " + query);
            value = statement.simpleQueryForString();
        } catch (SQLiteDoneException sde) {
        } catch (SQLiteException e) {
            showSqlErrorDialog(context, e);
            LOGGER.e(DataProvider.class, ERROR_WHILE_EXECUTING_SQL, e);
        } finally {
			if (statement != null) {
				statement.close();
			}
		}

        return value;
    }

    /**
     * The toast is built inside the runnable given to ATouchMainLooper.runOnUiHandler rather than
     * directly on whatever thread ran the SQL.
     */
    private void showSqlErrorDialog(Context context, SQLException e) {
		ATouchMainLooper.runOnUiHandler(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
	}
}
