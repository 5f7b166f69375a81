package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SQL text with named parameters (":id", ":date"...), built by SQLiteQueryFactory. The values
 * are bound as SQLite parameters, never written into the SQL text.
 */
public class SQLiteQuery {

    private static final Logger LOGGER = Logger.getLogger();

    /**
     * A quoted literal or identifier (skipped, so "':id'" stays text) or a ":name" parameter.
     */
    private static final Pattern PARAMETER = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|(:[A-Za-z_]\\w*)");

    private final Context context;
    private final IDataProvider dataProvider;
    private final String sql;
    private final Map<String, Object> parameters = new HashMap<>();

    SQLiteQuery(Context context, IDataProvider dataProvider, String sql) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.sql = sql;
    }

    /**
     * Binds every occurrence of name, e.g. ":id". A name that the SQL does not hold is ignored.
     */
    public SQLiteQuery addParam(String name, Object value) {
        parameters.put(name, value);
        return this;
    }

    public SQLiteQuery addStringParam(String name, String value) {
        return addParam(name, value);
    }

    /**
     * For LIKE: "EX" binds "EX%".
     */
    public SQLiteQuery addStringPrefixParam(String name, String prefix) {
        return addParam(name, prefix + "%");
    }

    /**
     * For IN (:name): each value becomes a parameter of its own; an empty array matches nothing.
     */
    public SQLiteQuery addStringArrayParam(String name, String[] values) {
        return addParam(name, values);
    }

    /**
     * Binds the SQLite date-time text ("yyyy-MM-dd HH:mm:ss", device time zone).
     */
    public SQLiteQuery addDateParam(String name, Date value) {
        return addParam(name, SQLiteQueryUtils.formatDateTime(value));
    }

    /**
     * The caller owns the returned Cursor, which sits before the first row, and must close it.
     */
    public Cursor execForCursor() {
        List<Object> arguments = new ArrayList<>();
        String boundSql = bind(arguments);
        String[] selectionArgs = new String[arguments.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(arguments.get(i));
        }
        return dataProvider.rawQuery(boundSql, selectionArgs);
    }

    /**
     * Runs an insert, update or delete.
     */
    public void exec() {
        List<Object> arguments = new ArrayList<>();
        dataProvider.execSQL(context, bind(arguments), arguments.toArray());
    }

    /**
     * The first column of the first row; defaultValue when there is no row or the value is NULL.
     * SQL errors reach the caller.
     */
    public long execForLong(long defaultValue) {
        try (Cursor cursor = execForCursor()) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : defaultValue;
        }
    }

    public long execForLong() {
        return execForLong(0);
    }

    public int execForInt() {
        return (int) execForLong(0);
    }

    public boolean execForBoolean() {
        return execForLong(0) != 0;
    }

    public String execForString(String defaultValue) {
        try (Cursor cursor = execForCursor()) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : defaultValue;
        }
    }

    public String execForString() {
        return execForString("");
    }

    /**
     * Hands the template the cursor on its first row, and closes it afterwards. No row, a failed
     * query or a template exception gives defaultValue.
     */
    public <T> T applyTemplate(SqliteTemplate<T> template, T defaultValue) {
        Cursor cursor = null;
        try {
            cursor = execForCursor();
            return cursor.moveToFirst() ? template.execute(cursor) : defaultValue;
        } catch (Exception e) {
            LOGGER.e(SQLiteQuery.class, "Query failed: " + sql, e);
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * One template result per row; empty when the query fails.
     */
    public <T> List<T> list(final SqliteTemplate<T> template) {
        return applyTemplate(cursor -> {
            List<T> rows = new ArrayList<>();
            do {
                rows.add(template.execute(cursor));
            } while (cursor.moveToNext());
            return rows;
        }, new ArrayList<T>());
    }

    /**
     * Turns each bound ":name" into "?" ("?,?" for an array, NULL for a null value) and adds its
     * values to arguments in order.
     */
    private String bind(List<Object> arguments) {
        StringBuilder result = new StringBuilder();
        Matcher matcher = PARAMETER.matcher(sql);
        int last = 0;
        while (matcher.find()) {
            String name = matcher.group(1);
            if (name == null || !parameters.containsKey(name)) {
                continue;
            }
            result.append(sql, last, matcher.start());
            Object value = parameters.get(name);
            if (value == null) {
                result.append("NULL");
            } else {
                Object[] values = value instanceof String[] ? (String[]) value : new Object[]{value};
                for (int i = 0; i < values.length; i++) {
                    result.append(i == 0 ? "?" : ",?");
                    arguments.add(values[i]);
                }
            }
            last = matcher.end();
        }
        return result.append(sql.substring(last)).toString();
    }

    /**
     * Reads the cursor, which sits on a row when execute is called.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }
}
